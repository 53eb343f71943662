/*
 * Builds a panel of buttons from fragment_buttons and wires each button to a click listener,
 * passing this fragment to each listener. onCreateView finds each view by id, wraps them in a
 * ButtonPanelBinding, labels one button with the app's versionName and hides two others. An
 * activity-result launcher is registered in the constructor, and clickCount, handler and
 * activityLauncher are public fields that listeners given this fragment can reach. RefreshTask
 * resets clickCount and is handed to the version button's listener. Any throwable from view setup,
 * including the checked package lookup failure, is passed out unchanged through rethrow.
 */
package com.valdarix.clockin.ui.activitys.ui.minie;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.valdarix.clockin.R;

import app.security.tamper.XorStringDecoder;
import app.ui.binding.ButtonPanelBinding;
import app.ui.mine.MineLaunchClickListener;
import app.ui.mine.MineLinkClickListener;
import app.ui.mine.MineModifyListClickListener;
import app.ui.mine.MineResultCallback;
import app.ui.mine.MineVersionClickListener;
import app.ui.mine.MineWebPageClickListener;
import app.ui.mine.MineViewModel;

public final class MineFragment extends Fragment {
    public static final int DEFAULT_COUNT = 0;

    public ButtonPanelBinding binding;
    /**
     * Tap counter that RefreshTask sets back to DEFAULT_COUNT.
     */
    public int clickCount = DEFAULT_COUNT;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Final and assigned once in the constructor; results go to MineResultCallback.
     */
    public final ActivityResultLauncher<Intent> activityLauncher;

    public MineFragment() {
        // AndroidX requires registerForActivityResult before the fragment is created, and calling
        // it in the constructor meets that rule.
        ActivityResultLauncher resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MineResultCallback(this));
        Intrinsics.checkNotNullExpressionValue(resultLauncher, XorStringDecoder.decode("", ""));
        this.activityLauncher = resultLauncher;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The try covers getPackageInfo, which declares a checked exception; the catch hands any
        // throwable to rethrow so onCreateView needs no throws clause.
        try {
            Intrinsics.checkNotNullParameter(layoutInflater, XorStringDecoder.decode("", ""));
            Class clazz = getClass();
            ViewModelProvider viewModelProvider = new ViewModelProvider(requireActivity());
            String name = clazz.getName();
            // The view model is taken from the activity's provider and keyed by this class's name,
            // so it is shared across recreations within the same activity.
            MineViewModel viewModel = (MineViewModel) viewModelProvider.get(name, MineViewModel.class);
            Intrinsics.checkNotNullExpressionValue(viewModel, XorStringDecoder.decode("", ""));

            View rootView = layoutInflater.inflate(R.layout.fragment_buttons, container, false);
            // id is reassigned before each lookup so that the throw for a missing view reports
            // that view's resource name.
            int id = R.id.button0;
            Button button0 = rootView.findViewById(id);
            if (button0 != null) {
                Button button0Binding = button0;
                id = R.id.button1;
                Button button1 = rootView.findViewById(id);
                if (button1 != null) {
                    Button button1Binding = button1;
                    id = R.id.button2;
                    Button button2 = rootView.findViewById(id);
                    if (button2 != null) {
                        Button button2Binding = button2;
                        id = R.id.button3;
                        Button button3 = rootView.findViewById(id);
                        if (button3 != null) {
                            Button button3Binding = button3;
                            id = R.id.button4;
                            Button button4 = rootView.findViewById(id);
                            if (button4 != null) {
                                Button button4Binding = button4;
                                id = R.id.button5;
                                Button button5 = rootView.findViewById(id);
                                if (button5 != null) {
                                    Button button5Binding = button5;
                                    id = R.id.container;
                                    FrameLayout container1 = rootView.findViewById(id);
                                    if (container1 != null) {
                                        FrameLayout frameLayout = container1;
                                        // Every required view was found, so the binding is built
                                        // with the inflated LinearLayout as its root.
                                        this.binding = new ButtonPanelBinding((LinearLayout) rootView, button0Binding, button1Binding, button2Binding, button3Binding, button4Binding, button5Binding, frameLayout);
                                        ButtonPanelBinding buttonPanelBinding = this.binding;
                                        Intrinsics.checkNotNull(buttonPanelBinding);
                                        ViewGroup viewGroupRoot = buttonPanelBinding.root;
                                        View root = viewGroupRoot;
                                        Intrinsics.checkNotNullExpressionValue(root, XorStringDecoder.decode("", ""));
                                        buttonPanelBinding = this.binding;
                                        Intrinsics.checkNotNull(buttonPanelBinding);
                                        root = buttonPanelBinding.button2;
                                        Intrinsics.checkNotNullExpressionValue(root, XorStringDecoder.decode("", ""));

                                        // Each button below is taken from its binding field, and
                                        // the listeners attach to those fields, not to the local
                                        // lookups above.
                                        Button button2RootBinding = (Button) root;
                                        buttonPanelBinding = this.binding;
                                        Intrinsics.checkNotNull(buttonPanelBinding);
                                        root = buttonPanelBinding.button6;
                                        Intrinsics.checkNotNullExpressionValue(root, XorStringDecoder.decode("", ""));

                                        Button button6RootBinding = (Button) root;
                                        buttonPanelBinding = this.binding;
                                        Intrinsics.checkNotNull(buttonPanelBinding);
                                        root = buttonPanelBinding.button5;
                                        Intrinsics.checkNotNullExpressionValue(root, XorStringDecoder.decode("", ""));
                                        Button button5RootBinding = (Button) root;
                                        buttonPanelBinding = this.binding;
                                        Intrinsics.checkNotNull(buttonPanelBinding);
                                        root = buttonPanelBinding.button1;
                                        Intrinsics.checkNotNullExpressionValue(root, XorStringDecoder.decode("", ""));

                                        Button button1RootBinding = (Button) root;
                                        buttonPanelBinding = this.binding;
                                        Intrinsics.checkNotNull(buttonPanelBinding);
                                        root = buttonPanelBinding.button4;
                                        Intrinsics.checkNotNullExpressionValue(root, XorStringDecoder.decode("", ""));
                                        Button button4RootBinding = (Button) root;
                                        buttonPanelBinding = this.binding;
                                        Intrinsics.checkNotNull(buttonPanelBinding);
                                        root = buttonPanelBinding.button3;
                                        Intrinsics.checkNotNullExpressionValue(root, XorStringDecoder.decode("", ""));

                                        Button button3RootBinding = (Button) root;
                                        buttonPanelBinding = this.binding;
                                        Intrinsics.checkNotNull(buttonPanelBinding);
                                        root = buttonPanelBinding.container;
                                        Intrinsics.checkNotNullExpressionValue(root, XorStringDecoder.decode("", ""));
                                        Activity activity = requireActivity();
                                        Intrinsics.checkNotNull(activity);
                                        PackageManager packageManager = activity.getPackageManager();
                                        activity = requireActivity();
                                        Intrinsics.checkNotNull(activity);
                                        String packageName = activity.getPackageName();
                                        // Flags 0 (DEFAULT_COUNT) request no extra package
                                        // details; only versionName is used below.
                                        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, DEFAULT_COUNT);
                                        // The version button shows a label prefix followed by
                                        // versionName.
                                        button4RootBinding.setText(XorStringDecoder.decode("", "") + packageInfo.versionName);
                                        // The button in binding field button1 is hidden and gets
                                        // no listener.
                                        button1RootBinding.setVisibility(View.GONE);
                                        button2RootBinding.setOnClickListener(new MineModifyListClickListener(this));
                                        button6RootBinding.setOnClickListener(new MineWebPageClickListener(this));
                                        button5RootBinding.setOnClickListener(new MineLinkClickListener(this));
                                        // One RefreshTask per view is shared with the version
                                        // listener along with the package info.
                                        RefreshTask counterRunnable = new RefreshTask();
                                        button4RootBinding.setOnClickListener(new MineVersionClickListener(this, counterRunnable, packageInfo));
                                        button3RootBinding.setOnClickListener(new MineLaunchClickListener(this));
                                        // The button in binding field button3 gets a listener but
                                        // is then hidden.
                                        button3RootBinding.setVisibility(View.GONE);
                                        return viewGroupRoot;
                                    } else {
                                        throw new NullPointerException(XorStringDecoder.decode("", "").concat(rootView.getResources().getResourceName(id)));
                                    }
                                } else {
                                    throw new NullPointerException(XorStringDecoder.decode("", "").concat(rootView.getResources().getResourceName(id)));
                                }
                            } else {
                                throw new NullPointerException(XorStringDecoder.decode("", "").concat(rootView.getResources().getResourceName(id)));
                            }
                        } else {
                            throw new NullPointerException(XorStringDecoder.decode("", "").concat(rootView.getResources().getResourceName(id)));
                        }
                    } else {
                        throw new NullPointerException(XorStringDecoder.decode("", "").concat(rootView.getResources().getResourceName(id)));
                    }
                } else {
                    throw new NullPointerException(XorStringDecoder.decode("", "").concat(rootView.getResources().getResourceName(id)));
                }
            } else {
                // The outermost branch reports the first id, button0, because id has not been
                // reassigned yet.
                throw new NullPointerException(XorStringDecoder.decode("", "").concat(rootView.getResources().getResourceName(id)));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Resets the version-button tap count once taps stop.
    public final class RefreshTask implements Runnable {
        @Override
        public void run() {
            // Runs on whatever thread posts it; here it only clears the counter.
            clickCount = DEFAULT_COUNT;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so the destroyed view hierarchy is not kept; onCreateView builds a new
        // one.
        this.binding = (ButtonPanelBinding) null;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates as is; the
        // RuntimeException return type lets callers write throw rethrow(...) to end a branch.
        throw (T) thrown;
    }
}
