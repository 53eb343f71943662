package com.valdarix.clockin.ui.activitys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valdarix.clockin.R;
import com.valdarix.clockin.ui.activitys.ui.home.HomeFragment;
import com.valdarix.clockin.ui.activitys.ui.minie.MineFragment;

import app.ui.binding.BottomNavBinding;
import app.ui.listeners.NavigateUpListener;

/** The main screen: Home and Mine, switched by the bottom navigation. */
public class MainActivity extends AppCompatActivity {
    public BottomNavBinding binding;
    public final Fragment home = new HomeFragment();
    public final Fragment mine = new MineFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConstraintLayout root = (ConstraintLayout) getLayoutInflater().inflate(R.layout.activity_main, null);
        binding = new BottomNavBinding(root, root.findViewById(R.id.container), root.findViewById(R.id.nav_view));
        setContentView(binding.getRoot());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.nav_host, home).add(R.id.nav_host, mine).hide(mine).commit();
        binding.bottomNav.setOnNavigationItemSelectedListener(item -> {
            boolean toHome = item.getItemId() == R.id.navigation_home;
            getSupportFragmentManager().beginTransaction()
                    .show(toHome ? home : mine).hide(toHome ? mine : home).commit();
            return true;
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        return new NavigateUpListener(() -> super.onSupportNavigateUp()).onNavigateUp();
    }
}
