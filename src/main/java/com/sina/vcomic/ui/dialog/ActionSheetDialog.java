/*
 * Shows a list of strings as a full-width dialog placed at the bottom of the activity window, with
 * a title view and a cancel button. The constructor stores the items and the row listener.
 * onCreate inflates the layout, then sizes and positions the window, and setupContent attaches an
 * adapter and the button handlers. Tapping a row forwards the click to the ItemClickListener and
 * then dismisses. The cancel button calls a CancelListener when one is set and then also
 * dismisses.
 */
package com.sina.vcomic.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.vcomic.R;

import java.util.List;

/**
 * 从底部弹出的列表选择对话框
 */
public class ActionSheetDialog extends Dialog implements
        android.view.View.OnClickListener, AdapterView.OnItemClickListener {
    private CancelListener cancelListener;
    private ItemClickListener itemClickListener;
    private List<String> items;
    /**
     * Activity used in three places: for the display height in onCreate, and for the adapter's
     * inflater and color resource.
     */
    private Activity mActivity;
    private int textColor;
    private boolean useCustomColor = false;
    private TextView titleView;
    private String title;
    private Button cancelButton;

    public ActionSheetDialog(Activity activity, int theme,
                             ItemClickListener itemClickListener, List<String> items) {
        super(activity, theme);
        this.mActivity = activity;
        this.itemClickListener = itemClickListener;
        this.items = items;
        // Touching outside the sheet closes it, in addition to the cancel button.
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        View mView = inflater.inflate(R.layout.view_actiion_sheet, null);
        // The content fills the window width but only wraps its height, so the sheet is as tall as
        // its rows and title.
        setContentView(mView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = getWindow();
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        // Setting y to the full display height pushes the window toward the bottom edge of the
        // screen.
        layoutParams.y = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Passes the edited attributes to the window so the new position, size and animation take
        // effect.
        onWindowAttributesChanged(layoutParams);

        // Must run after setContentView, because it looks up the list, the button and the title by
        // id.
        setupContent();
    }

    private void setupContent() {
        ActionSheetAdapter itemAdapter = new ActionSheetAdapter(items);
        ListView listView = (ListView) findViewById(R.id.dialog_list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(itemAdapter);
        cancelButton = (Button) findViewById(R.id.mBtn_Cancel);
        titleView = (TextView) findViewById(R.id.mTv_Title);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel(v);
                }
                // Dismisses whether or not a cancel listener was registered.
                dismiss();
            }
        });

        if (TextUtils.isEmpty(title) || titleView == null) {
            titleView.setVisibility(View.GONE);

        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    @Override
    public void onClick(View view) {
        // Any click routed to the dialog itself just closes it.
        this.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener runs before dismiss, so it still sees the live row view; it requires a
        // non-null listener from the constructor.
        itemClickListener.onItemClick(parent, view, position, id);
        this.dismiss();
    }

    /**
     * 取消按钮点击监听
     */
    public interface CancelListener {
        void onCancel(View v);
    }

    /**
     * 列表项点击监听
     */
    public interface ItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }


    /**
     * Adapter over the list passed to the dialog; the position doubles as the item id, so ids
     * follow list order.
     */
    private class ActionSheetAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<String> items;
        private ViewHolder holder;

        public ActionSheetAdapter(List<String> items) {
            this.items = items;
            this.inflater = mActivity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder reuse: a row is inflated only when the ListView offers no recycled view,
            // and the holder caching the text view rides on the row's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.view_action_sheet_item, null);
                holder.dialogItemButton = (TextView) convertView
                        .findViewById(R.id.dialog_item_bt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.dialogItemButton.setText(items.get(position));
            // Unless useCustomColor is set, each bind reloads textColor from the color resource,
            // overwriting the shared field.
            if (!useCustomColor) {
                textColor = mActivity.getResources().getColor(R.color.image_download_dialog);
            }
            holder.dialogItemButton.setTextColor(textColor);
            holder.dialogItemButton.setBackgroundResource(R.drawable.dialog_item_bg_cancle);

            return convertView;
        }

        class ViewHolder {
            public TextView dialogItemButton;
        }
    }
}
