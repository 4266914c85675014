/*
 * Drawable that tiles the logo text in staggered rows across its bounds, rotated 20 degrees
 * anticlockwise. An empty logo is replaced on draw by the user's displayname from CommonInfo and
 * kept for later draws. Alpha and colour filter calls change nothing.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.ui.R;

import org.json.JSONObject;

/**
 * 界面的水印
 *
 */
public class WaterMarkDrawable extends Drawable {

    private Paint paint = new Paint();

    private String logo = "";

    private Context context;

    private int widthCount = 4;

    public WaterMarkDrawable(Context context, String logo) {
        this.logo = logo;
        this.context = context;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (TextUtils.isEmpty(logo)) {
            CommonInfo commonInfo = CommonInfo.getInstance();
            JSONObject jshUserInfo = commonInfo.getUserInfo();
            logo = jshUserInfo.optString("displayname");
        }
        int w = getBounds().right;
        int h = getBounds().bottom;
        if (w == 0 || h == 0) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT);
        paint.setColor(context.getResources().getColor(R.color.water_text));
        paint.setAntiAlias(true);
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.frm_watermark_size));
        canvas.save();
        canvas.rotate(-20);
        //文字宽度
        float y = paint.measureText(logo);
        //对角线的长度
        int length = (int) Math.ceil(h / Math.sqrt(3) * 2);
        int y_j = (int) (length / y);
        float x = 2.0f;
        // Example with w = 1080 and a 200 px wide logo: four copies fit, so the column width
        // becomes 270, copies sit 540 apart, and rows = 1040 / 200 = 5. When four copies do not
        // fit, copies sit 1.3 widths apart and the row count comes from w / 4.
        if (widthCount * y <= w) {
            y = w / widthCount;
        }
        else if (widthCount * y >= w) {
            x = 1.3f;
            y_j = (int) (length / (w / widthCount));
        }
        int y_step = 1;
        if (y_j != 0) {
            y_step = y_j;
        }
        // step = 1040 / 5 = 208 in the example; y_step stays 1 when the row count is zero, keeping
        // this division defined.
        int step = length / y_step;
        int i = 0;
        int j = step;
        while (j <= length) {
            // Rows start at x = -w and every other row shifts right by one column width, so the
            // example puts even rows at -1080, -540, 0 and 540, and odd rows 270 further right.
            for (float m = -w + i++ % 2 * y; m < w; m += x * y) {
                canvas.drawText(logo, m, j, paint);
            }
            j += step;
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int i) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

}
