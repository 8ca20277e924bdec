package sources.transferee.style.progress;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for transferee's ProgressPieIndicator (the viewer library is not served; obfuscated in
 * the code as sources.transferee.a.b.a_2): a spinner in the middle of a page while its picture
 * loads (Glide 3 reports no download progress).
 */
public class ProgressPieIndicator {

    /** Shows the spinner on the page and returns it. */
    public View attach(FrameLayout page) {
        ProgressBar spinner = new ProgressBar(page.getContext());
        page.addView(spinner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return spinner;
    }

    public void onFinish(View spinner) {
        spinner.setVisibility(View.GONE);
    }
}
