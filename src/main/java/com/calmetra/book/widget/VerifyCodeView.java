/*
 * Turns an EditText into a six-slot code entry. It hides the caret and the default background,
 * accepts numbers only, and draws one underline per slot, with filled slots in the highlight
 * paint. Each typed character is drawn 10dp left of its slot's centre. The caret is kept at the
 * end of the text, and the OnFillListener is called on every change that leaves six or more
 * characters.
 */
package com.calmetra.book.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.star.tool.util.SizeUtils;
import com.star.tool.util.StringUtils;
import com.calmetra.book.R;

/**
 * Digit-only input drawn as codeLength underlined slots. Both constructors apply
 * this styling.
 */
public class VerifyCodeView extends AppCompatEditText {
    private int gap = SizeUtils.dp2px(8);
    private int codeLength = 6;
    private Paint greyLinePaint;
    private Paint highLightLinePaint;
    private Paint codePaint;
    private OnFillListener onFillListener;

    public VerifyCodeView(Context context) {
        super(context);
        initView();
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        greyLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        greyLinePaint.setStrokeWidth(SizeUtils.dp2px(1));
        greyLinePaint.setColor(getContext().getColor(R.color.grey_line_EEE));

        highLightLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highLightLinePaint.setStrokeWidth(SizeUtils.dp2px(1));
        highLightLinePaint.setColor(0xFFFE7E00);

        codePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        codePaint.setTextSize(SizeUtils.dp2px(20));
        codePaint.setColor(getContext().getColor(R.color.text_grey_41414D));

        /*
         * 去除光标。去除下划线。
         */
        setCursorVisible(false);
        setBackground(null);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setLongClickable(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // 1. 确定密码框的图形
        int itemLen = (width - gap * (codeLength - 1)) / codeLength;
        // The array holds six centres, so codeLength must not exceed 6.
        int[] cx = new int[6];
        int perLen = 0;
        if (!StringUtils.isEmpty(getText().toString())) {
            perLen = getText().toString().length();
        }
        for (int i = 0; i < this.codeLength; i++) {
            // 2. 绘制横线
            int sx = i * itemLen + gap * i;
            int ex = sx + itemLen;
            cx[i] = sx + itemLen / 2;
            if (i < perLen) {
                // 已输入的验证码的线，橙色
                canvas.drawLine(sx, height - 5, ex, height - 5, highLightLinePaint);
            } else {
                // 无验证码的线，灰色
                canvas.drawLine(sx, height - 5, ex, height - 5, greyLinePaint);
            }
        }

        // 3. 绘制验证码文字
        int cy = height - SizeUtils.dp2px(7) - SizeUtils.dp2px(8);
        String s = getText().toString();
        if (!StringUtils.isEmpty(s)) {
            // Characters beyond codeLength are not drawn, even if the text is longer.
            for (int i = 0; i < s.length() && i < codeLength; i++) {
                canvas.drawText(String.valueOf(s.charAt(i)), cx[i] - SizeUtils.dp2px(10), cy, codePaint);
            }
        }
    }


    @Override
    public void setSelection(int index) {
        // The requested index is ignored: the caret always moves to the end, and nothing happens
        // while the text is empty.
        if (!StringUtils.isEmpty(getText().toString())) {
            super.setSelection(getText().toString().length());
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The listener is called without a null check, so it must be set before six characters
        // arrive.
        if (text.length() >= 6) {
            onFillListener.onFilled(text.toString());
        }
    }

    public void setOnFillListener(OnFillListener onFillListener) {
        this.onFillListener = onFillListener;
    }

    public interface OnFillListener {
        void onFilled(String text);
    }
}
