/*
 * Full-screen popup window that shows the menu as two grid pages in a ViewFlipper. getView
 * inflates the layout once. While UserManager reports a menu update in progress, it shows a
 * waiting page and lets UpdateReceiver call loadMenu when the update broadcast arrives; otherwise
 * it loads the menu at once. loadMenu reads the stored or bundled menu, splits it across both
 * grids, starts icon downloads whose results MenuHandler applies, and wires the listeners. Taps go
 * through handleMenuItem, which opens other screens and broadcasts the choice.
 */
package com.pelvobex.android.sdk.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.pelvobex.android.sdk.PelvoBex;
import com.pelvobex.android.sdk.PelvoBexNavigator;
import com.pelvobex.android.sdk.adapters.MenuGridAdapter;
import com.pelvobex.android.sdk.config.ApiUrls;
import com.pelvobex.android.sdk.config.Constants;
import com.pelvobex.android.sdk.core.MenuItem;
import com.pelvobex.android.sdk.core.UserManager;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.util.CommonUtil;
import com.pelvobex.android.sdk.util.HexRc4Codec;
import com.pelvobex.android.sdk.util.HttpHelper;
import com.pelvobex.android.sdk.util.ImageDownloadTask;
import com.pelvobex.android.sdk.util.PrefsStore;
import com.pelvobex.android.sdk.extra.PelvoBexCode;

import java.io.InputStream;
import java.util.ArrayList;

public class MenuPopupView extends FloatingView {

    static final String TAG = MenuPopupView.class.getSimpleName();

    ImageView iconView;
    ImageButton backButton;
    ImageButton closeButton;
    /**
     * Child 0 is the waiting page, child 1 the main grid and child 2 the second grid page.
     */
    ViewFlipper viewFlipper;
    GridView menuGrid;
    MenuGridAdapter menuAdapter;
    ArrayList menuItems;
    GridView moreMenuGrid;
    MenuGridAdapter moreMenuAdapter;
    ArrayList moreMenuItems;

    Context context = null;
    String packageName = "";
    /**
     * The full parsed menu; menuItems and moreMenuItems hold its first and second groups of up to
     * six.
     */
    ArrayList allItems;
    /**
     * Non-null only while a receiver for the update-complete broadcast is registered.
     */
    BroadcastReceiver updateReceiver = null;
    /**
     * Created together with the popup, so download results are delivered on the thread that
     * constructed it.
     */
    Handler handler = new MenuHandler(this);
    OnCloseListener listener;

    public MenuPopupView(Context context, String packageName, OnCloseListener listener) {
        this.context = context;
        this.packageName = packageName;
        this.listener = listener;
    }

    @Override
    public final View getView() {
        // Views are looked up only once; loadMenu and the click listeners rely on these fields
        // being set before they run.
        if (null == view) {
            view = LayoutInflater.from(context).inflate(CommonUtil.getLayoutResourceId(context, this.packageName, "pelvobex_view_menugrid"), null);
            iconView = (ImageView) view.findViewById(CommonUtil.getIdResourceId(context, this.packageName, "mIconView_pelvobex_view_menugrid"));
            backButton = (ImageButton) view.findViewById(CommonUtil.getIdResourceId(context, this.packageName, "mBackView_pelvobex_view_menugrid"));
            closeButton = (ImageButton) view.findViewById(CommonUtil.getIdResourceId(context, this.packageName, "mCloseView_pelvobex_view_menugrid"));
            viewFlipper = (ViewFlipper) view.findViewById(CommonUtil.getIdResourceId(context, this.packageName, "mViewflipper_pelvobex_view_menugrid"));
            menuGrid = (GridView) view.findViewById(CommonUtil.getIdResourceId(context, this.packageName, "mMenuView_pelvobex_view_menugrid"));
            moreMenuGrid = (GridView) view.findViewById(CommonUtil.getIdResourceId(context, this.packageName, "mMenuView_more_pelvobex_view_menugrid"));
            closeButton.setOnClickListener(new CloseClickListener(this));
            if (UserManager.getInstance().isMenuUpdating()) {
                // wait for the menu update to complete before loading it
                updateReceiver = new UpdateReceiver(this);
                // The action is built from the package name, so only the update broadcast for this
                // package triggers loadMenu.
                IntentFilter filter = new IntentFilter(packageName.concat("_APPAAME_ACTION_UPDATEMENUCOMPLETE_MENU"));
                context.registerReceiver(updateReceiver, filter);
                iconView.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                viewFlipper.setDisplayedChild(0);
            } else {
                loadMenu();
            }
        }
        return view;
    }

    @Override
    public final WindowManager.LayoutParams getLayoutParams() {
        // Params are built once and reused, with the window centred and covering the whole screen.
        if (null == params) {
            params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        return params;
    }

    /**
     * Nothing to recompute, since the popup always fills the screen.
     */
    @Override
    public final void rebuild() {

    }

    final void loadMenu() {
        // The stored menu wins, and the raw resource is read only when the stored menu is missing
        // or empty.
        String json = PrefsStore.getInstance().getString("PELVOBEX_KEY_MENUINFO");
        if (CommonUtil.isEmpty(json)) {
            // fall back to the menu bundled with the app
            Resources resource = PelvoBexUtils.getContext().getResources();
            try (InputStream is = resource.openRawResource(PelvoBexUtils.getRawId("pelvobex_menu"))) {
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                json = new String(buffer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both sources pass through HexRc4Codec.decryptFromHex before parsing.
        json = HexRc4Codec.decryptFromHex(json);
        // If decoding yields nothing, a built-in encoded list is decoded and parsed instead, so
        // parsing always has input.
        allItems = MenuItem.parseList(CommonUtil.isEmpty(json) ? HexRc4Codec.decryptFromHex("356AC391C283362E17C3ACC3ABC2A07351C28264C39BC2B5C380360D3BC3B7C2B12FC38CC291C38AC29F037A6D4DC2BCC3BB5B17C3BCC29966C29E57C2AA00C3B360C299C3AB00C3A04B592140C38EC3A0C2AEC286016BE6BABCE6898BE4B89DE5BCB7C395C382C296C391C2A25866C3A70561C383C38942654BC38B1AC387462D0E16C2AFC38335613A1954C2BD097C54C386C380C292C38E5DC3BC2EC3A1C2BF3578244800C287C2B1C3A473E8B688E58DA0E4BAB3E5BCBE174876C3A523C2A3C2B4C387C2A07046C399C38AC2BDC2A0C29A23C3B8515EC3B6C38A276DC382C2B73C32232B66C2884BC2A3C2AFC3804234C2A2C3B6C3906D3631C2B4C3A4C3AEE6B9B2E688B5E6B19AE997A7C3AA24C294") : json);
        menuItems = new ArrayList();
        moreMenuItems = new ArrayList();
        if (CommonUtil.isNotEmpty(allItems)) {
            int count = 0;
            // For example, 15 items give 6 main items (0 to 5) and 6 more items (6 to 11), leaving
            // 12 to 14 unshown; 9 items give 6 and 3, and 4 items give 4 and none.
            if (allItems.size() > 6) {
                count = 6;
            } else {
                count = allItems.size();
            }
            for (int i = 0; i < count; i++) {
                this.menuItems.add(allItems.get(i));
            }
            int moreCount = 0;
            if (allItems.size() > 6) {
                if (allItems.size() > 12) {
                    moreCount = 6;
                } else {
                    moreCount = allItems.size() - 6;
                }
            }
            if (moreCount > 0) {
                for (int i = 6; i < moreCount + 6; i++) {
                    this.moreMenuItems.add(allItems.get(i));
                }
            }
        }
        // Adapters are built even for empty lists, so MenuHandler and the listeners find them set
        // after loading.
        menuAdapter = new MenuGridAdapter(context, this.packageName, menuItems);
        menuGrid.setAdapter(menuAdapter);
        moreMenuAdapter = new MenuGridAdapter(context, this.packageName, moreMenuItems);
        moreMenuGrid.setAdapter(moreMenuAdapter);
        // The main grid is shown first, which also replaces the waiting page when loading follows
        // an update.
        showMenuGrid();
        // Icons are requested for every parsed item, including items placed on neither page.
        downloadIcons();
        // Listeners are attached only here, so until loading finishes only the close button
        // responds.
        backButton.setOnClickListener(new BackClickListener(this));
        menuGrid.setOnItemClickListener(new MenuItemClickListener(this));
        moreMenuGrid.setOnItemClickListener(new MoreMenuItemClickListener(this));
    }

    private void downloadIcons() {
        if (CommonUtil.isNotEmpty(allItems)) {
            for (int i = 0; i < allItems.size(); i++) {
                String itemId = ((MenuItem) allItems.get(i)).id;
                // Each item id fills the icon URL and also serves as the tag that MenuHandler
                // matches when the result arrives.
                String url = String.format(ApiUrls.MENU_ICON_URL, itemId);
                ImageDownloadTask task = new ImageDownloadTask(url, handler, itemId,
                        Constants.MENU_ICON_DIR, HttpHelper.isNetworkAvailable(context));
                task.start();
            }
        }
    }

    /**
     * Whenever the main page is displayed, the title icon is shown and the back button hidden.
     */
    final void showMenuGrid() {
        iconView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        viewFlipper.setDisplayedChild(1);
    }

    static void handleMenuItem(MenuPopupView popup, MenuItem item) {
        // The item id picks the action: ids 2, 4 and 7 open fixed screens, id 6 flips to the
        // second page, and any other id opens the item's url under its title.
        if ("2".equals(item.id)) {
            popup.sendAction(item.title);
            PelvoBexNavigator.openVoucher(popup.context, "flag_menu", popup.packageName, "");
        } else if ("4".equals(item.id)) {
            popup.sendAction(item.title);
            PelvoBexNavigator.openMenu(popup.context, "flag_menu", popup.packageName);
        } else if ("6".equals(item.id)) {
            // "more" item: switch to the second page of the grid
            popup.sendAction(item.title);
            popup.iconView.setVisibility(View.GONE);
            popup.backButton.setVisibility(View.VISIBLE);
            popup.viewFlipper.setDisplayedChild(2);
        } else if ("7".equals(item.id)) {
            // Logout is the only action not reported through sendAction.
            PelvoBexNavigator.logout(popup.context, "flag_menu", popup.packageName);
        } else {
            popup.sendAction(item.title);
            PelvoBexNavigator.openWebView(popup.context, item.title, item.url, "flag_menu", popup.packageName);
        }
    }

    /**
     * Broadcasts the chosen item's title under code MENUCLICK_ITEM, on an action built from
     * PelvoBex's package name.
     */
    final void sendAction(String menuItemName) {
        Bundle bundle = new Bundle();
        bundle.putString(PelvoBex.MENUITEM_NAME, menuItemName);
        String action = PelvoBex.getPackageName().concat("_APPAAME_ACTION_MESSAGE_POSTFIX");
        PelvoBexUtils.sendBroadcast(action, PelvoBexCode.MENUCLICK_ITEM, context, bundle);
    }
}
