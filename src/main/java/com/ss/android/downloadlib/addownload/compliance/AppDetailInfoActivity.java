/*
 * Shows the permission list of an app whose download is waiting on a compliance step, found by a
 * request id passed in the launch intent. onCreate sets the layout and then calls loadData, which
 * pulls the ComplianceAppInfo from DownloadInfoManager. If there is no info, the activity finishes
 * itself; otherwise initViews fills the list and wires the buttons. The inner PermissionAdapter
 * reads the permissions field directly, so it relies on loadData having run first. Every exit path
 * sends a compliance event tagged with downloadId, and the download button also resumes the
 * download and closes the activity registered with AdComplianceManager.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.R;
import com.ss.android.downloadlib.addownload.cache.ComplianceAppInfo;
import com.ss.android.socialbase.appdownloader.DownloadInstaller;

import app.security.tamper.XorStringDecoder;

import java.util.List;

public class AppDetailInfoActivity extends Activity {
    private RecyclerView permissionList;
    private TextView emptyView;
    private ImageView backButton;
    private LinearLayout downloadLayout;
    private List<Pair<String, String>> permissions;
    private long downloadId;
    private long requestId;

    /**
     * Puts the request id in a long extra; loadData reads it back with the same decoded key, so
     * the two calls must stay in step.
     */
    public static void start(Activity activity, long requestId) {
        Intent intent = new Intent(activity, AppDetailInfoActivity.class);
        intent.putExtra(XorStringDecoder.xorDecrypt("",""), requestId);
        activity.startActivity(intent);
    }

    private boolean loadData() {
        Intent intent = getIntent();
        // A missing extra yields 0, and the lookup below then decides whether the page can show
        // anything.
        requestId = intent.getLongExtra(XorStringDecoder.xorDecrypt("",""),0);
        ComplianceAppInfo info = DownloadInfoManager.getInstance().getDownloadInfo(requestId);
        // Returning false makes onCreate finish the activity before initViews, so no view code
        // ever reads an unset permissions list.
        if(info == null){
            return false;
        }
        downloadId = info.downloadId;
        permissions = info.permissions;
        return true;
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_detail_back);
        emptyView = findViewById(R.id.tv_empty);
        permissionList = findViewById(R.id.permission_list);
        downloadLayout = findViewById(R.id.ll_download);
        // With no permissions, the empty message replaces the list and no adapter is attached.
        if (permissions.isEmpty()) {
            permissionList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(AppDetailInfoActivity.this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            permissionList.setLayoutManager(manager);
            PermissionAdapter adapter = new PermissionAdapter();
            permissionList.setAdapter(adapter);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComplianceReporter.setReferAndSend(XorStringDecoder.xorDecrypt("",""), downloadId);
                finish();
            }
        });
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComplianceReporter.setReferAndSend(XorStringDecoder.xorDecrypt("",""), downloadId);
                // Resumes the paused download by id, then closes both this page and the host
                // activity that AppInfoDialog registered through setActivity before opening this
                // one.
                AdComplianceManager.getInstance().resumeDownload(downloadId);
                DownloadInstaller.finishActivity(AppDetailInfoActivity.this);
                DownloadInstaller.finishActivity(AdComplianceManager.getInstance().getActivity());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back key reports its own event before the default handling finishes the
        // activity.
        ComplianceReporter.setReferAndSend(XorStringDecoder.xorDecrypt("",""), downloadId);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdownloader_activity_app_detail_info);
        if(loadData()){
            initViews();
        } else{
            DownloadInstaller.finishActivity(this);
        }
    }

    public class PermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private PermissionAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row shows the permission name above its description
            LinearLayout item = new LinearLayout(parent.getContext());
            // The two TextViews are added in a fixed order: child 0 gets the name and child 1 gets
            // the description in onBindViewHolder.
            item.setOrientation(LinearLayout.VERTICAL);
            item.addView(new TextView(parent.getContext()));
            item.addView(new TextView(parent.getContext()));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
            // hold the row.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Pair.first is bound as the name and Pair.second as the description.
            Pair<String, String> permission = permissions.get(position);
            LinearLayout item = (LinearLayout) holder.itemView;
            ((TextView) item.getChildAt(0)).setText(permission.first);
            ((TextView) item.getChildAt(1)).setText(permission.second);
        }

        @Override
        public int getItemCount() {
            return permissions.size();
        }
    }
}
