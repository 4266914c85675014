/*
 * Single-field editor opened for a result: go packs a page title, the current text and a key into
 * the intent, and Save hands the trimmed text to the presenter. The presenter is started after
 * initView and fills the field through showTextValue. The back arrow of the navigation bar is
 * replaced by a Cancel text that only finishes the page, and a clear icon shows only while the
 * field holds text.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.impl.IPersonalInfoEdit;
import com.quaralia.app.presenter.PersonalInfoEditPresenter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

public class PersonalInfoEditActivity extends FrmBaseActivity implements IPersonalInfoEdit.IView {

    private IPersonalInfoEdit.IPersenter presenter;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.et)
    EditText et;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_edit_activity);
        initView();
        presenter = new PersonalInfoEditPresenter(pageControl, this);
        presenter.start();
    }

    @Override public void initView() {
        pageControl.getNbBar().hideNbBack();
        getNbViewHolder().nbLeftTv1.setVisibility(View.VISIBLE);
        getNbViewHolder().nbLeftTv1.setText(getString(R.string.cancel));
        getNbViewHolder().nbRightTvs[0].setText(getString(R.string.save));
        getNbViewHolder().nbRightTvs[0].setVisibility(View.VISIBLE);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                et.setText("");
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shown or hidden on every text change: clearing the field hides the icon, and
                // typing one character shows it again.
                if (s.length() < 1) {
                    ivClear.setVisibility(View.GONE);
                }
                else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
    }

    public static void go(Activity activity, String title, String tag, String text, int requestCode) {
        Intent intent = new Intent(activity, PersonalInfoEditActivity.class);
        intent.putExtra("pageTitle", title);
        intent.putExtra("text", text);
        intent.putExtra("key", tag);
        // The caller's request code comes back with the result, as 2 does in PersonalInfoActivity.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override public void onNbLeft(View view) {
        super.onNbLeft(view);
        // Finishes without setting a result, so the caller gets a cancelled result and keeps its
        // old value.
        finish();
    }

    @Override public void onNbRight(View view, int group) {
        super.onNbRight(view, group);
        // Trimmed before saving, so "  Bob " is saved as "Bob" and a field of spaces is saved as
        // "".
        String content = et.getText().toString().trim();
        presenter.save(content);
    }

    @Override public void showTextValue(String tag, String text) {
        // Picks the keyboard by substring of the tag: "mobile" or "phone" gives a phone pad,
        // "mail" gives an email layout, and any other tag keeps the current input type; tag and
        // text must not be null.
        if (tag.contains("mobile") || tag.contains("phone")) {
            et.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        else if (tag.contains("mail")) {
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        et.setText(text);
        // Puts the cursor after the last character of the text.
        et.setSelection(text.length());
    }

}
