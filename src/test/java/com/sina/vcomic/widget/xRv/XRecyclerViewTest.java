/*
 * Lays an XRecyclerView out at 480×800 with three 50-pixel rows, so all three, the last one
 * included, are on screen without scrolling, and counts the listener's refresh and load-more
 * calls. The tests feed onScrollStateChanged(SCROLL_STATE_IDLE) by hand rather than scrolling,
 * checking that an open load or a no-more state blocks further loads and that refresh calls
 * onRefresh.
 */
package com.sina.vcomic.widget.xRv;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Load more when the last row shows, once at a time and not after "no more"; refresh on demand. */
@RunWith(RobolectricTestRunner.class)
public class XRecyclerViewTest {

    private XRecyclerView list;
    /**
     * Both counters are raised only by the listener; JUnit makes a new instance for each test, so
     * each test starts them at zero.
     */
    private int refreshes;
    private int loads;

    @Before
    public void showThreeRows() {
        Context context = RuntimeEnvironment.getApplication();
        list = new XRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        // With exact specs the 800-pixel list holds all three rows (150 pixels), so the last row
        // is laid out and counts as shown.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void loadsMoreOnceAtATimeUntilNoMore() {
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The second idle event comes while the first load is still open (no loadMoreComplete
        // yet), so loads stays at 1.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads);

        list.loadMoreComplete();
        // After loadMoreComplete the list could load again, but setNoMore(true) blocks the idle
        // event that follows.
        list.setNoMore(true);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads);
    }

    @Test
    public void refreshAsksTheListenerAndEndsNoMore() {
        list.setNoMore(true);
        // refresh() calls onRefresh once; refreshComplete then has to end the no-more state, which
        // is why the next idle event gives one load.
        list.refresh();
        assertEquals(1, refreshes);
        list.refreshComplete();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads);
    }
}
