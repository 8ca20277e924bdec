package sources.transferee.style.index;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for transferee's NumberIndexIndicator (the viewer library is not served; obfuscated in
 * the code as sources.transferee.a.a.a_2): "2/5" at the bottom of the viewer.
 */
public class NumberIndexIndicator {
    private TextView text;

    public void attach(FrameLayout viewer) {
        text = new TextView(viewer.getContext());
        text.setTextColor(Color.WHITE);
        text.setTextSize(16);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = (int) (24 * viewer.getResources().getDisplayMetrics().density);
        viewer.addView(text, params);
    }

    /** Shows the 0-based index as 1-based: index 1 of 5 shows "2/5". */
    public void onShow(int index, int count) {
        text.setText((index + 1) + "/" + count);
    }
}
