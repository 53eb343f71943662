/*
 * Shows a list of link items in a RecyclerView together with an ad slot that is refreshed on a
 * timer. The adapter is built lazily from Helpers.loadItems and Helpers.prepareItems, and a
 * broadcast receiver rebuilds that list and pushes it into the same adapter. The view is inflated
 * once and cached in rootView; later onCreateView calls reuse it after detaching it from its old
 * parent. loadAd checks a per-class timestamp in AppPrefs before requesting an ad, and it always
 * reschedules refreshTask on the main-thread handler. onResume starts the timer after two seconds
 * unless an ad error was recorded, and onPause cancels it.
 */
package com.valdarix.clockin.ui.activitys.ui.home;

import kotlin.jvm.internal.Intrinsics;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.valdarix.clockin.R;

import app.common.util.support.Helpers;
import ads.core.AdConfig;
import ads.core.AdsManager;
import ads.format.AdBase;
import ads.listener.AdListener;
import ads.listener.LoadListener;
import app.security.tamper.XorStringDecoder;
import app.ui.binding.ListBinding;
import app.links.LinkItem;
import app.prefs.AppPrefs;
import app.ui.items.ItemListAdapter;
import app.ui.home.HomeRefreshTask;
import app.ui.home.HomeViewModel;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.random.Random;
import kotlin.ranges.IntRange;

import java.util.ArrayList;
import java.util.Objects;

public final class HomeFragment extends Fragment {
    public static final int DEFAULT_INDEX = 0;

    /**
     * Holds the HomeViewModel, which HomeViewModelLoader creates the first time the value is read
     * through Helpers.lazy.
     */
    public final Lazy viewModel = Helpers.lazy(
        new HomeViewModelLoader()
    );
    /**
     * Cached inflated view that survives onDestroyView, so onCreateView inflates the layout only
     * while this is null.
     */
    public View rootView;
    /**
     * Set when the layout is first inflated and set to null in onDestroyView.
     */
    public ListBinding binding;
    /**
     * Built on first getAdapter call; the loader calls requireActivity, so the first read must
     * happen while the fragment is attached.
     */
    public final Lazy adapter = Helpers.lazy(
        new HomeAdapterLoader()
    );

    public RecyclerView recyclerView;
    /**
     * Null until onCreateView runs, which is why hideAd and the ad listeners check it before every
     * use.
     */
    public RelativeLayout adContainer;

    public final ItemListAdapter getAdapter() {
        return (ItemListAdapter) adapter.getValue();
    }

    /**
     * Rebuilds the item list from scratch on each matching broadcast and swaps it into the
     * existing adapter, so the RecyclerView keeps the same adapter instance.
     */
    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HomeFragment fragment = HomeFragment.this;
            ItemListAdapter itemListAdapter = fragment.getAdapter();
            ArrayList<LinkItem> items = new ArrayList<>();
            // The list that loadItems returns is the one used, not the empty list passed in.
            items = Helpers.loadItems(items);
            Helpers.prepareItems(items);
            Objects.requireNonNull(itemListAdapter);
            Intrinsics.checkNotNullParameter(items, XorStringDecoder.decode("", ""));
            itemListAdapter.items = items;
            // notifyDataSetChanged redraws every row because the whole list was replaced.
            fragment.getAdapter().notifyDataSetChanged();
        }
    };

    /**
     * Lazy body that fetches the view model from the activity's ViewModelProvider, keyed by this
     * fragment's class name, so every fragment of this class in the same activity shares one
     * instance.
     */
    class HomeViewModelLoader extends Lambda implements Function0 {
        HomeViewModelLoader() {
            super(0);
        }

        @Override
        public final Object invoke() {
            ViewModelProvider dation = new ViewModelProvider(requireActivity());
            Class clazz = HomeFragment.this.getClass();
            String className = clazz.getName();
            ViewModel viewModel = dation.get(className, HomeViewModel.class);
            Intrinsics.checkNotNullExpressionValue(viewModel, XorStringDecoder.decode("", ""));
            return (HomeViewModel) viewModel;
        }
    }

    /**
     * Lazy body that loads and prepares items the same way refreshReceiver does and wraps them in
     * a new adapter bound to the host activity.
     */
    class HomeAdapterLoader extends Lambda implements Function0 {
        HomeAdapterLoader() {
            super(0);
        }

        @Override
        public final Object invoke() {
            ArrayList<LinkItem> items = new ArrayList<>();
            items = Helpers.loadItems(items);
            Helpers.prepareItems(items);
            FragmentActivity activity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, XorStringDecoder.decode("", ""));
            return new ItemListAdapter(items, activity);
        }
    }

    /**
     * Bound to the main looper, so refreshTask always runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The single timer task that loadAd, onResume, onPause and hideAd schedule or cancel.
     */
    public final Runnable refreshTask = new HomeRefreshTask(this);

    /**
     * Cancels any pending refresh, then empties and hides the ad slot; the ad listeners call it on
     * errors and on clicks.
     */
    public static final void hideAd(HomeFragment fragment) {
        fragment.handler.removeCallbacks(fragment.refreshTask);
        if (fragment.adContainer != null) fragment.adContainer.removeAllViews();
        if (fragment.adContainer != null) fragment.adContainer.setVisibility(View.GONE);
    }

    public final void loadAd() {
        // This request time also becomes adId, the base that a later click adds five minutes to.
        long currentTime = System.currentTimeMillis();
        AppPrefs appPrefs = AppPrefs.instance;
        String simpleName = getClass().getSimpleName();
        String key = simpleName;
        Intrinsics.checkNotNullExpressionValue(key, XorStringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(key, XorStringDecoder.decode("", ""));
        long timestamp;
        // A class name with no stored timestamp counts as 0, so the first request always passes
        // the time check.
        if (AppPrefs.timestamps.containsKey(key)) {
            Object stored = AppPrefs.timestamps.get(key);
            Intrinsics.checkNotNull(stored);
            Intrinsics.checkNotNullExpressionValue(stored, XorStringDecoder.decode("", ""));
            timestamp = ((Number) stored).longValue();
        } else {
            timestamp = 0L;
        }
        // Requests an ad when the stored time has passed or AppPrefs.prefsName is not in
        // allowedKeys. For example, a click at T stores T+300000, so any loadAd before then skips
        // the request unless prefsName is absent from allowedKeys.
        if (currentTime > timestamp || !AppPrefs.allowedKeys.contains(AppPrefs.prefsName)) {
            AdsManager adsManager = AdsManager.INSTANCE;
            final long adId = currentTime;
            AdListener adListener = new AdListener() {
                @Override
                public void onAdShow(View view, int sourceType) {

                }

                @Override
                public void onAdClicked(View view, int sourceType) {
                    // 300000 ms is five minutes, added to the request time of the ad that was
                    // clicked, not to the click time.
                    long clickDuration = 300000L;
                    long currentTime = adId;
                    String simpleName = HomeFragment.this.getClass().getSimpleName();
                    Intrinsics.checkNotNullExpressionValue(simpleName, XorStringDecoder.decode("", ""));
                    long timeFields = currentTime + clickDuration;
                    Intrinsics.checkNotNullParameter(simpleName, XorStringDecoder.decode("", ""));
                    AppPrefs.timestamps.put(simpleName, Long.valueOf(timeFields));
                    // Requests a new ad at once when prefsName is not allowed; otherwise clears
                    // the slot until the stored time passes.
                    if (!AppPrefs.allowedKeys.contains(AppPrefs.prefsName)) {
                        loadAd();
                    } else {
                        hideAd(HomeFragment.this);
                    }
                }

                @Override
                public void onAdDismiss() {

                }

                // Records this class in pendingKeys so later onResume calls stop scheduling
                // refreshes, then clears the slot.
                @Override
                public void onError(String message) {
                    Intrinsics.checkNotNullParameter(message, XorStringDecoder.decode("", ""));
                    Intrinsics.checkNotNullParameter(message, XorStringDecoder.decode("", ""));
                    String simpleName = HomeFragment.this.getClass().getSimpleName();
                    Intrinsics.checkNotNullExpressionValue(simpleName, XorStringDecoder.decode("", ""));
                    String classname = simpleName;
                    Intrinsics.checkNotNullParameter(classname, XorStringDecoder.decode("", ""));
                    AppPrefs.pendingKeys.add(classname);
                    hideAd(HomeFragment.this);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {

                }

                @Override
                public void onRenderFail(View view, String message, int errorCode) {

                }
            };
            LoadListener loadListener = new LoadListener() {
                @Override
                public void onSuccess(AdBase adBase) {
                    Intrinsics.checkNotNullParameter(adBase, XorStringDecoder.decode("", ""));
                    // -1 is MATCH_PARENT, so the ad view fills and is centered in the slot; the
                    // old ad view is removed before the new one is added.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    layoutParams.width = -1;
                    layoutParams.height = -1;
                    layoutParams.alignWithParent = true;
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                    }
                    if (adContainer != null) {
                        adContainer.addView(adBase.getAdView(), layoutParams);
                    }
                    if (adContainer != null) {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    Intrinsics.checkNotNullParameter(message, XorStringDecoder.decode("", ""));
                }
            };
            Intrinsics.checkNotNullParameter(loadListener, XorStringDecoder.decode("", ""));
            // Requests with no extra argument, which is passed as null; results arrive through the
            // two listeners.
            adsManager.requestAd(AdConfig.HOME_AD, null, adListener, loadListener);
        }
        // Removing first keeps at most one refresh pending, even when loadAd runs again from a
        // click.
        handler.removeCallbacks(refreshTask);
        // The delay is Helpers.random over 30..60 times 1000, so a draw of 45 gives 45000 ms.
        long delayTime = Helpers.random(new IntRange(30, 60), Random.Default) * 1000L;
        handler.postDelayed(refreshTask, delayTime);
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflate, XorStringDecoder.decode("", ""));
        // Inflates and binds only the first time; later calls reuse the cached view.
        if (rootView == null) {
            View inflatedView = inflate.inflate(R.layout.fragment_list, container, false);
            View rootView = inflatedView;
            int id = R.id.list_container;
            RelativeLayout listContainer = rootView.findViewById(id);
            // A missing view id throws with that view's resource name appended to the message.
            if (listContainer != null) {
                RelativeLayout relativeLayout = listContainer;
                id = R.id.recycler_view;
                RecyclerView rcv = rootView.findViewById(id);
                if (rcv != null) {
                    RecyclerView recyclerView = rcv;

                    ListBinding binding = new ListBinding((RelativeLayout) rootView, relativeLayout, recyclerView);
                    this.binding = binding;
                    Intrinsics.checkNotNull(binding);

                    rootView = binding.root;
                    this.rootView = rootView;

                    binding = this.binding;
                    Intrinsics.checkNotNull(binding);
                    recyclerView = binding.recyclerView;
                    this.recyclerView = recyclerView;

                    Intrinsics.checkNotNull(recyclerView);
                    recyclerView.setAdapter(getAdapter());

                    binding = this.binding;
                    Intrinsics.checkNotNull(binding);
                    relativeLayout = binding.listContainer;
                    // The list container also serves as the ad slot that loadAd fills.
                    this.adContainer = relativeLayout;
                } else {
                    throw new NullPointerException(XorStringDecoder.decode("", "").concat(inflatedView.getResources().getResourceName(id)));
                }
            } else {
                throw new NullPointerException(XorStringDecoder.decode("", "").concat(inflatedView.getResources().getResourceName(id)));
            }
        } else {
            // A view can have only one parent, so the cached view is removed from its previous
            // container before it is returned again.
            rootView = this.rootView;
            Intrinsics.checkNotNull(rootView);
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(rootView);
                rootView = this.rootView;
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(XorStringDecoder.decode("", ""));
        // Registered on every onCreateView and unregistered in onDestroyView, so the two calls
        // stay paired.
        requireActivity().registerReceiver(refreshReceiver, filter);
        if (adContainer != null) {
            // The slot stays hidden until an ad loads successfully.
            adContainer.setVisibility(View.GONE);
        }
        rootView = this.rootView;
        Intrinsics.checkNotNull(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        String simpleName4Class = getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName4Class, XorStringDecoder.decode("", ""));
        String stringName = simpleName4Class;
        Intrinsics.checkNotNullParameter(stringName, XorStringDecoder.decode("", ""));
        // Starts the refresh cycle two seconds after resuming, unless an ad error has put this
        // class in pendingKeys.
        if (!AppPrefs.pendingKeys.contains(stringName)) {
            handler.postDelayed(refreshTask, 2000L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops refreshes while the fragment is not visible; onResume reschedules them.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; skipping this would leave the receiver
        // registered on the activity.
        requireActivity().unregisterReceiver(refreshReceiver);
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, XorStringDecoder.decode("", ""));
        super.onViewCreated(view, savedInstanceState);
    }
}
