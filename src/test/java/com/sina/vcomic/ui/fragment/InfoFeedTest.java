/*
 * Hosts DiscoverFragment in a minimal BaseActivity and works its news page, InfoFragment, against
 * the server. The server is reset before each test and uid 1001 is signed in. Each test starts
 * from a feed with more than two adapter items; row and text come from testsupport.Rows. The
 * Gallery shadow replaces MediaStore's insertImage in the save test and records the path it is
 * handed, so the test can decode the written file itself. find() walks a view tree depth-first for
 * the first view of a type, which is used on dialogs whose views are reached by type.
 */
package com.sina.vcomic.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Rows.row;
import static testsupport.Rows.text;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.ui.activity.SearchActivity;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.PrefsManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import testsupport.StandIn;
import testsupport.Wait;

/** The news feed of the discover tab: pages, likes, the picture viewer and saving a picture. */
@RunWith(RobolectricTestRunner.class)
public class InfoFeedTest {

    /** A screen of the app hosting the discover tab, as the main screen does. */
    public static class Host extends BaseActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.include_empty_layout;
        }

        @Override
        protected void initData() {
            // commitNow adds the fragment at once, so list() can look for it right after setup.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, DiscoverFragment.newInstance()).commitNow();
        }

        /** The list of the discover tab's page of the given type, once it shows. */
        public RecyclerView list(Class<? extends Fragment> page) {
            // The discover fragment is the only one this host adds, so it sits at index 0.
            Fragment discover = getSupportFragmentManager().getFragments().get(0);
            Fragment[] found = new Fragment[1];
            // Polls until a child page of the asked type has a view; if several match, the last
            // one found is kept.
            Wait.until(() -> {
                for (Fragment f : discover.getChildFragmentManager().getFragments()) {
                    if (page.isInstance(f) && f.getView() != null) {
                        found[0] = f;
                    }
                }
                return found[0] != null;
            });
            return (RecyclerView) found[0].getView().findViewById(R.id.recyclerView);
        }
    }

    /**
     * The system gallery: it decodes the saved file with ImageDecoder, which Robolectric's default
     * graphics lack (and its native graphics are not built for Linux on Arm).
     */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        static String saved;

        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            // Records the path for the test and returns a fixed content URI without touching a
            // real media store.
            saved = path;
            return "content://media/external/images/media/1";
        }
    }

    private static StandInServer server;
    private Host host;
    private RecyclerView list;

    @BeforeClass
    public static void server() {
        server = StandIn.start();
    }

    @Before
    public void openFeed() {
        server.reset();
        PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "test-token-1001");
        host = Robolectric.buildActivity(Host.class).setup().get();
        list = host.list(InfoFragment.class);
        // The adapter counts two rows beyond the news items, as the 10 + 2 check below shows, so
        // more than two means news has arrived.
        Wait.until(() -> list.getAdapter().getItemCount() > 2);
    }



    @Test
    public void pagesTheNewsAndLikesAnItem() {
        host.findViewById(R.id.imgDel).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The first page holds 10 news items plus the two extra adapter rows.
        assertEquals(10 + 2, list.getAdapter().getItemCount());
        assertEquals("夏日特刊预告：这里是资讯正文。", text(row(list, 0), R.id.textContent));
        // Scrolling to row 9 and reporting the scroll as idle loads the next page, which adds 2
        // items for a total of 12 + 2.
        row(list, 9);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Wait.until(() -> list.getAdapter().getItemCount() == 12 + 2);

        View first = row(list, 0);
        int likes = Integer.parseInt(text(first, R.id.textLike));
        first.findViewById(R.id.llLike).performClick();
        // The shown like count must rise by one, so 3 would become 4, and the like icon must be
        // selected.
        Wait.until(() -> text(row(list, 0), R.id.textLike).equals(String.valueOf(likes + 1)));
        assertTrue(row(list, 0).findViewById(R.id.imgLike).isSelected());
    }

    @Test
    public void aLikeWhileLoggedOutLogsInFirst() {
        // A blank token alone is enough to sign the user out.
        PrefsManager.getInstance().putString("sina_token", "");
        View first = row(list, 0);
        int likes = Integer.parseInt(text(first, R.id.textLike));
        first.findViewById(R.id.llLike).performClick();
        // The count stays the same while the user is signed out.
        assertEquals(likes, Integer.parseInt(text(first, R.id.textLike)));

        // button1 is the positive button of the dialog the like raised; after pressing it the like
        // goes through and the user is signed in.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Wait.until(() -> text(row(list, 0), R.id.textLike).equals(String.valueOf(likes + 1)));
        assertTrue(NetworkUtils.isLogin());
    }

    /**
     * Returns the view itself if it matches, otherwise the first match among its descendants, or
     * null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @Config(shadows = Gallery.class)
    public void opensAPictureAndSavesItToTheGallery() {
        // Granted up front so saving is not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView grid = (RecyclerView) row(list, 0).findViewById(R.id.nineGrid);
        // Child 1 of the picture grid opens the viewer on its second picture, page 1.
        grid.getChildAt(1).performClick();

        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        ViewPager pages = find(viewer.getWindow().getDecorView(), ViewPager.class);
        assertEquals(1, pages.getCurrentItem());
        ImageView[] shown = new ImageView[1];
        Wait.until(() -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                ImageView image = find(pages.getChildAt(i), ImageView.class);
                // Only a page whose ImageView holds a Glide-loaded bitmap is used, so the long
                // press acts on a loaded picture.
                if (image.getDrawable() instanceof GlideBitmapDrawable) {
                    shown[0] = image;
                }
            }
            return shown[0] != null;
        });
        shown[0].performLongClick();
        // The long press opens a sheet, and its first item saves the picture.
        ListView sheet = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        shadowOf(sheet).performItemClick(0);
        Wait.until(() -> "已保存至系统相册".equals(ShadowToast.getTextOfLatestToast()));
        // The path handed to the gallery must point to a decodable image with a non-zero width.
        assertTrue(BitmapFactory.decodeFile(Gallery.saved).getWidth() > 0);
    }
}
