/*
 * Shows a theme picker with two fixed styles in a grid. The grid is filled only from the bitmap
 * callback of the request for the blue preview image, because that bitmap's proportions set the
 * cell height. Tapping a cell stores its style id as the theme, refreshes themes and redraws the
 * grid so the overlay marks the current theme. The close button finishes the activity, ignoring a
 * tap within 300 ms of the one before.
 */
package com.welrilio.wfx.assistant;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bytedancebi.BiEvent;
import com.example.bytedancebi.PageNameProvider;
import com.excean.glide.c;
import com.excean.glide.g;
import com.galtenor.kxqp.ui.BaseActivity;
import com.galtenor.kxqp.util.ResourceUtil;
import com.welrilio.wfx.R;
import com.galtenor.kxqp.util.StyleUtil;
import com.welrilio.wfx.core.assistant.DisplayUtil;

import java.util.ArrayList;

public class ThemeSettingActivity extends BaseActivity implements View.OnClickListener, PageNameProvider {
    public String getPageName() {
        return "主题换肤";
    }

    private Context context;

    private ImageView closeButton;
    private GridView styleGrid;

    /**
     * Holds the previous and the latest click times; onClick shifts them on every click. The first
     * click compares against 0, so it always passes.
     */
    private long[] clickTimes = new long[2];

    private String blueStyleImageUrl;
    private String whiteStyleImageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BiEvent.create().put("da_activity", getPageName()).put("da_ui_event_name", "onCreate").send("da_ui_activity_event");
        setContentView(R.layout.activity_theme_setting);
        initViews();

        blueStyleImageUrl = "https://images.example/app_img/29/1601255134170431.png";
        whiteStyleImageUrl = "https://images.example/app_img/31/1601255180896179.png";
        // Only the success callback builds the adapter; if loading fails the grid stays empty.
        c.a(this).a().a(blueStyleImageUrl).a(new g<Bitmap>() {
            @Override
            public boolean a(Bitmap bitmap) {
                Log.d("StyleSettingActivity", "onResourceReady: ");
                setupGrid(bitmap);
                return false;
            }

            @Override
            public boolean a(Exception exception) {
                Log.d("StyleSettingActivity", "onLoadFailed: ");
                return false;
            }
        }).b();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initViews() {
        context = this;

        // Tag 0 marks the close button for onClick.
        closeButton = (ImageView) findAndTagView(R.id.close_image, 0);
        closeButton.setOnClickListener(this);
        styleGrid = (GridView) findAndTagView(R.id.style_grid, 0);
    }

    private void setupGrid(Bitmap bitmap) {
        styleGrid.setAdapter(new StyleAdapter(bitmap));
    }

    @Override
    public void onClick(View v) {
        // Clicks at 1000 ms and 1200 ms differ by 200, so the second is ignored. Ignored clicks
        // still update the times, so a run of rapid taps is ignored throughout.
        clickTimes[0] = clickTimes[1];
        clickTimes[1] = System.currentTimeMillis();
        if (clickTimes[1] - clickTimes[0] < 300) {
            return;
        }
        // The tag is parsed from its string form; only tag 0 finishes the activity.
        int index = Integer.valueOf(v.getTag().toString());
        if (index == 0) {
            finish();
        }
    }

    private View findAndTagView(int id, int tag) {
        View view = findViewById(id);
        if (view != null) {
            view.setTag(tag);
        }
        return view;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Holds two fixed style entries and sizes every cell from the preview bitmap passed in.
     */
    public class StyleAdapter extends BaseAdapter {
        public int itemHeight;
        public int itemWidth;

        public ArrayList<StyleItem> items = new ArrayList<>();

        public StyleAdapter(Bitmap bitmap) {
            StyleItem item = new StyleItem();
            // Style ids 7 and 8 are the two entries; only the first is marked selected.
            item.styleId = 7;
            item.titleKey = StyleUtil.getTitleKey(item.styleId);
            item.styleKey = StyleUtil.getStyleKey(item.styleId);
            item.selected = true;
            items.add(item);

            StyleItem item2 = new StyleItem();
            item2.styleId = 8;
            item2.titleKey = StyleUtil.getTitleKey(item2.styleId);
            item2.styleKey = StyleUtil.getStyleKey(item2.styleId);
            items.add(item2);

            // With a 1080 px screen and 37 dp equal to 111 px, the width is (1080 - 111) / 3 =
            // 323. A 600x400 bitmap then gives a height of 323 * 400 / 600 = 215, both by integer
            // division.
            itemWidth = (DisplayUtil.getScreenSize(context).x - DisplayUtil.dpToPx(context, 37.0F)) / 3;
            itemHeight = itemWidth * bitmap.getHeight() / bitmap.getWidth();

            Log.d("StyleSettingActivity", "StyleAdapter: " + itemHeight + "\t" + itemWidth + "\t" + bitmap.getHeight() + "\t" + bitmap.getWidth());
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Child views are looked up once per inflated row and reused through the view tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_style_setting, null);
                ViewHolder holder = new ViewHolder();
                holder.container = convertView.findViewById(R.id.container);
                holder.imageView = convertView.findViewById(R.id.image_view);
                holder.overlay = convertView.findViewById(R.id.overlay);
                holder.titleView = convertView.findViewById(R.id.title_text);
                holder.subtitleView = convertView.findViewById(R.id.sub_title_text);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            StyleItem item = items.get(position);
            holder.imageView.setMinimumHeight(itemHeight);
            holder.overlay.setMinimumHeight(itemHeight);

            holder.subtitleView.setVisibility(item.selected ? View.GONE : View.GONE);
            holder.titleView.setText(ResourceUtil.getString(context, item.titleKey));

            // The "style_blue" key gets the blue image; any other key gets the white one.
            c.a(context).a().a(TextUtils.equals(item.styleKey, "style_blue") ? blueStyleImageUrl : whiteStyleImageUrl).a(holder.imageView);
            // The overlay shows only on the cell whose styleId equals the stored theme id.
            holder.overlay.setVisibility(StartupHelper.getThemeId(context) == item.styleId ? View.VISIBLE : View.GONE);
            convertView.setOnClickListener(v -> onStyleClick(item, v));

            return convertView;
        }

        /**
         * notifyDataSetChanged runs after the theme id is stored, so every cell's overlay is
         * checked again against the new id.
         */
        private void onStyleClick(StyleItem item, View view) {
            Log.d("StyleSettingActivity", "getView: " + item.styleId);
            StartupHelper.setThemeId(context, item.styleId);
            ThemeRefresher.refresh(context);
            refreshTheme();
            notifyDataSetChanged();
        }
    }

    public class StyleItem {
        public int styleId;

        public String titleKey;

        public String styleKey;

        public boolean selected = false;
    }

    public class ViewHolder {
        public TextView subtitleView;

        public TextView titleView;

        public ImageView imageView;

        public View overlay;

        public View container;
    }
}
