/*
 * Lists the user's delivery addresses and handles delete, set-default and add/edit for them.
 * onCreate wires a RecyclerView adapter, whose row actions call back into delete, edit and
 * setDefault, and then loads the list. Delete asks for confirmation, calls the API, and removes
 * the row locally. Set-default and a successful edit both reload the whole list from the server.
 * updateTip shows the count against a cap of 10, which the add button also enforces.
 */
package com.syvatro.live.control.me.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.ui.adapter.ConsigneeAddressAdapter;
import com.syvatro.live.domain.user.ConsigneeBean;
import com.syvatro.live.domain.user.ConsigneeList;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 收货人地址管理
 */

public class ConsigneeManageActivity extends BaseTitleBarActivity implements ConsigneeAddressAdapter.OnConsigneeActionListener {

    private TextView tipView;

    private ConsigneeAddressAdapter adapter;

    /**
     * 删除选定收货地址
     */
    private void deleteConsignee(final int position, ConsigneeBean consigneeBean) {
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("id", consigneeBean.getId());
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getApi().deleteConsignee(map), new BaseSubscriber<Object>() {
            @Override
            public void onSuccess(Object o) {
                dismissProgressDialog();
                // Removes the row locally instead of reloading, then refreshes the count tip from
                // the adapter.
                adapter.removeItem(position);
                adapter.notifyItemRemoved(position);
                updateTip(adapter.getDataCount());
            }

            @Override
            public void onFailed(int code, String msg, boolean isNetError) {
                // Nothing is removed on failure, so the list still matches the server.
                dismissProgressDialog();
            }
        }));
    }

    /**
     * 确认是否删除地址
     */
    private void confirmDelete(final int position, final ConsigneeBean consigneeBean) {
        new CommonDialog.Builder(this)
                .setMessage("确认删除该收货地址吗？")
                .setNegativeButton(R.string.cancel, new CommonDialog.DialogClickListener() {

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.ensure, new CommonDialog.DialogClickListener() {

                    @Override
                    public void onClick(Dialog dialog) {
                        // Dismisses the dialog, then starts the delete request.
                        deleteAfterConfirm(position, consigneeBean, dialog);
                    }
                }).show();
    }

    /**
     * 加载收货人地址信息
     */
    private void loadConsignees() {
        // On success the adapter is cleared before new items are added, so a reload replaces the
        // list instead of appending to it.
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getApi().getConsigneeList(), new BaseSubscriber<ConsigneeList>() {
            @Override
            public void onSuccess(ConsigneeList data) {
                adapter.clearItems();
                adapter.addItems(data.getConsignee_list());
                int count = data.getConsignee_list().size();
                updateTip(count);
            }

            @Override
            public void onFailed(int code, String msg, boolean isNetError) {
                // Only the error state is shown; the tip keeps its last value.
                adapter.showErrorState();
            }
        }));
    }

    private void deleteAfterConfirm(int position, ConsigneeBean consigneeBean, Dialog dialog) {
        dialog.dismiss();
        deleteConsignee(position, consigneeBean);
    }

    /**
     * 设置默认收货地址
     */
    private void setDefaultConsignee(ConsigneeBean consigneeBean) {
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("id", consigneeBean.getId());
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getApi().setDefaultConsignee(map), new BaseSubscriber<Object>() {
            @Override
            public void onSuccess(Object o) {
                dismissProgressDialog();
                // Reloads the full list instead of patching one row, so every row's default flag
                // comes from the server.
                loadConsignees();
            }

            @Override
            public void onFailed(int code, String msg, boolean isNetError) {
                dismissProgressDialog();
            }
        }));
    }

    /**
     * 更新数量提示
     */
    private void updateTip(int count) {
        Spanned spanned;
        // Picks the "full" message once the cap of 10 is reached. For example, count 3 uses tip1
        // with (3, 10) and count 10 uses tip2 with (10, 10). Html.fromHtml lets the string
        // resources carry markup.
        if (count >= 10) {
            spanned = Html.fromHtml(getResources().getString(R.string.consignee_manage_tip2, count, 10));
        } else {
            spanned = Html.fromHtml(getResources().getString(R.string.consignee_manage_tip1, count, 10));
        }
        tipView.setText(spanned);
        tipView.setVisibility(View.VISIBLE);
        // Reports the visibility change to the VdsAgent tracking hook alongside the real
        // setVisibility call.
        VdsAgent.onSetViewVisibility(tipView, View.VISIBLE);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ConsigneeManageActivity.class));
    }

    @Override
    public void delete(int position, ConsigneeBean consigneeBean) {
        confirmDelete(position, consigneeBean);
    }

    @Override
    public void edit(int position, ConsigneeBean consigneeBean) {
        // The edit screen returns RESULT_OK after a save, which onActivityResult turns into a
        // reload.
        ConsigneeEditAty.startForResult(this, consigneeBean);
    }

    @Override
    public void setDefault(int position, ConsigneeBean consigneeBean) {
        setDefaultConsignee(consigneeBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1016 is the request code ConsigneeEditAty.startForResult uses; a cancelled edit triggers
        // no reload.
        if (requestCode == 1016 && resultCode == RESULT_OK) {
            loadConsignees();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consignee_manage);
        getTitleBar().setTitleById(R.string.manage_delivery_address);
        hideToolbarShadow();
        tipView = findViewById(R.id.consignee_manage_tip_tv);
        RecyclerView recyclerView = findViewById(R.id.consignee_manage_rv);
        findViewById(R.id.consignee_manage_add_tv).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ConsigneeEditAty.startForResult(ConsigneeManageActivity.this, null);
            }
        });
        findViewById(R.id.consignee_manage_add_tv).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Enforces the same cap of 10 that updateTip shows, using the adapter's current
                // count.
                if (adapter.getDataCount() >= 10) {
                    ToastUtils.showToastWithIcon("收货地址最多10个，请删除无用地址后再添加", null, Toast.LENGTH_SHORT, 1);
                } else {
                    ConsigneeEditAty.startForResult(ConsigneeManageActivity.this, null);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConsigneeAddressAdapter(this);
        adapter.setListener(this);
        adapter.getEmptyTipView().emptyText = "您还没有添加收货地址~";
        recyclerView.setAdapter(adapter);

        // Shows the loading state until loadConsignees replaces it with items or an error state.
        adapter.showLoadingState();

        loadConsignees();
    }
}
