package net.lanvevan.ZSJmt.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbevo.baselib.BroadcastActions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseFragment extends Fragment {

    protected static Map<Integer, Boolean> receiverFlagsById;
    protected static Map<String, Boolean> receiverFlagsByTag;
    protected View rootView;
    protected String actionName;
    protected Integer fromId;
    protected String tag;
    protected BroadcastReceiver idReceiver;
    protected BroadcastReceiver actionReceiver;
    protected Bundle savedState;
    protected boolean canSend = true;
    protected final String simpleName = getClass().getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.ACTION_REFRESH);
        filter.addAction(BroadcastActions.ACTION_RESET);
        filter.addAction(BroadcastActions.ACTION_DATA_CHANGED);
        getActivity().registerReceiver(getActionReceiver(), filter);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        savedState = savedInstanceState;

        findViews();
        setListeners();
        loadData();
        afterViewsReady();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(getActionReceiver());
    }

    public void setFromId(int from) {
        fromId = from;
    }

    public void broadcastAction() {
        if (getActivity() != null && !TextUtils.isEmpty(actionName)) {
            if (fromId != null) {
                getActivity().sendBroadcast(new Intent().setAction(actionName).putExtra("id", fromId));
            } else if (!TextUtils.isEmpty(tag)) {
                getActivity().sendBroadcast(new Intent().setAction(actionName).putExtra("tag", tag));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 8193 && permissions != null && grantResults != null) {
            List<String> grantedList = new ArrayList<>();
            List<String> deniedList = new ArrayList<>();
            for (int i = 0, len = permissions.length; i < len; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedList.add(permission);
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    deniedList.add(permission);
                }
            }

            if (!grantedList.isEmpty()) {
                onPermissionsGranted(grantedList.toArray(new String[]{}));
            }
            if (!deniedList.isEmpty()) {
                onPermissionsDenied(deniedList.toArray(new String[]{}));
            }
        }
    }

    public BroadcastReceiver getIdReceiver() {
        if (receiverFlagsById == null) {
            receiverFlagsById = new HashMap<>();
        }
        if (receiverFlagsByTag == null) {
            receiverFlagsByTag = new HashMap<>();
        }
        if (idReceiver == null) {
            idReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) return;

                    boolean allReceived = true;
                    if (!receiverFlagsById.isEmpty()) {
                        for (int id : receiverFlagsById.keySet()) {
                            if (intent.getIntExtra("id", 0) == id) {
                                receiverFlagsById.put(id, true);
                            } else if (!receiverFlagsById.get(id)) {
                                allReceived = false;
                            }
                        }
                    } else if (!receiverFlagsByTag.isEmpty()) {
                        for (String currentTag : receiverFlagsByTag.keySet()) {
                            if (TextUtils.equals(intent.getStringExtra("tag"), currentTag)) {
                                receiverFlagsByTag.put(currentTag, true);
                            } else if (!receiverFlagsByTag.get(currentTag)) {
                                allReceived = false;
                            }
                        }
                    }

                    if (allReceived) {
                        broadcastAction();
                    }

                }
            };
        }
        return idReceiver;
    }

    public BroadcastReceiver getActionReceiver() {
        if (actionReceiver == null) {
            actionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                        String action = intent.getAction();
                        if (action.equals(BroadcastActions.ACTION_REFRESH)) {
                            onRefresh();
                        } else if (action.equals(BroadcastActions.ACTION_RESET)) {
                            onReset();
                        } else if (action.equals(BroadcastActions.ACTION_DATA_CHANGED)) {
                            onDataChanged();
                        }
                    }
                }
            };
        }
        return actionReceiver;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    protected abstract int getLayoutId();

    protected abstract void findViews();

    protected abstract void setListeners();

    protected abstract void loadData();

    protected abstract void afterViewsReady();

    protected void onPermissionsGranted(String[] permissionsGranted) {
    }

    protected void onPermissionsDenied(String[] permissionsDenied) {
    }

    protected void onReset() {
    }

    public void onRefresh() {
    }

    protected void onDataChanged() {
    }
}
