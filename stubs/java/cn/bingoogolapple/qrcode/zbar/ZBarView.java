/*
 * Stand-in for the bga-qrcode ZBar scanner view (a camera device, not served by any registry; see README).
 */
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * Stand-in for the ZBar scanner view of the bga-qrcode library (not served on Maven Central);
 * see {@link QRCodeView} for what it does without a camera.
 */
public class ZBarView extends QRCodeView {

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
