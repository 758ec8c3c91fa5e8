/*
 * Lets the user pick one device shape from a list and returns the choice to the caller as an
 * activity result. On create it reads the starting position from the launching intent and builds
 * one DeviceShapeModel per entry of BluetoothPermissions.getDeviceShapes(), with only that
 * position flagged. It then binds the list to a DeviceShapeAdapter, which reports taps to
 * onShapeSelected. selectedPosition holds the choice: the toolbar done button returns it with
 * RESULT_OK, while back or the toolbar back icon returns RESULT_CANCELED.
 */
package com.jalsavan.bluetoothdevicewidget.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.dialogs.ActivityHelper;
import app.dialogs.BluetoothPermissions;
import app.ui.binding.ActivityDeviceShapeBinding;

import com.jalsavan.bluetoothdevicewidget.R;
import com.jalsavan.bluetoothdevicewidget.datalayers.model.DeviceShapeModel;

import java.util.ArrayList;

import base.BaseActivity;

import adapters.DeviceShapeAdapter;

import listeners.AdListener;
import listeners.ShapeSelectionListener;

public final class DeviceShapeActivity extends BaseActivity<ActivityDeviceShapeBinding> implements View.OnClickListener, AdListener,
        ShapeSelectionListener {

    /**
     * Backing list shared with the adapter; filled once in populateDeviceShapes and passed again
     * to updateList on each tap.
     */
    private final ArrayList<DeviceShapeModel> deviceShapes = new ArrayList<>();
    /**
     * Index into deviceShapes of the chosen shape; starts at 0 and is overwritten from the intent
     * extra before the list is built.
     */
    private int selectedPosition = 0;
    private DeviceShapeAdapter deviceShapeAdapter;

    public DeviceShapeActivity() {
        super(DeviceShapeInflater.INSTANCE);
    }

    /**
     * Flags only the entry at selectedPosition, so with selectedPosition 2 and five shapes,
     * entries 0, 1, 3 and 4 get false and entry 2 gets true.
     */
    private void populateDeviceShapes() {
        int length = BluetoothPermissions.getDeviceShapes().length;
        for (int i = 0; i < length; i++) {
            if (i == selectedPosition) {
                deviceShapes.add(new DeviceShapeModel(BluetoothPermissions.getDeviceShapes()[i], true));
            } else {
                deviceShapes.add(new DeviceShapeModel(BluetoothPermissions.getDeviceShapes()[i], false));
            }
        }
    }

    private void loadSelectedPosition() {
        // Falls back to 0, the first shape, when the caller sent no extra.
        selectedPosition = getIntent().getIntExtra(BluetoothPermissions.getSelectedShapeKey(), 0);
    }

    private void setUpClickListeners() {
        getBinding().toolbar.ivSettings.setOnClickListener(this);
        getBinding().toolbar.ivRateHome.setOnClickListener(this);
    }

    private void setUpRecyclerView() {
        getBinding().deviceShapeRecyclerView.setEmptyView(getBinding().emptyViewBinding.llEmptyViewMain);
        deviceShapeAdapter = new DeviceShapeAdapter(deviceShapes, this);
        this.getBinding().deviceShapeRecyclerView.setAdapter(deviceShapeAdapter);
        deviceShapeAdapter.setSelectedPosition(selectedPosition);
    }

    /**
     * loadSelectedPosition must run before populateDeviceShapes, which reads selectedPosition, and
     * populateDeviceShapes before setUpRecyclerView, which hands the filled list to the adapter.
     */
    private void init() {
        setUpToolbar();
        ActivityHelper.showBannerAd(this, getBinding().adsLayout.adContainer);
        setUpClickListeners();
        loadSelectedPosition();
        populateDeviceShapes();
        setUpRecyclerView();
    }

    private void setUpToolbar() {
        this.getBinding().toolbar.tvToolbarTitle.setText(getString(R.string.device_shape));
        this.getBinding().toolbar.ivSettings.setImageResource(R.drawable.ic_back);
        // The done icon reuses the rate slot, so taps on this view reach the RESULT_OK branch in
        // onClick.
        this.getBinding().toolbar.ivRateHome.setVisibility(View.VISIBLE);
        this.getBinding().toolbar.ivRateHome.setImageResource(R.drawable.ic_done);
    }

    @Override
    protected AdListener getCompleteListener() {
        return this;
    }

    @Override
    public void onComplete() {
        // Loads the banner again into the same container once the callback from
        // getCompleteListener completes.
        ActivityHelper.showBannerAd(this, getBinding().adsLayout.adContainer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onShapeSelected(int position) {
        selectedPosition = position;
        deviceShapes.get(position).setSelected(true);
        this.deviceShapeAdapter.updateList(this.deviceShapes);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling so the caller gets RESULT_CANCELED with an empty
        // intent.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onClick(View view) {
        Integer viewId = null;
        if (view != null) {
            viewId = view.getId();
        }
        // A null view yields a null id and does nothing; the settings slot shows the back icon, so
        // it is handled like back.
        if (viewId == null || viewId != R.id.ivSettings) {
            // done button returns the chosen shape position to the caller
            if (viewId != null && viewId == R.id.ivRateHome) {
                setResult(RESULT_OK, new Intent().
                        putExtra(BluetoothPermissions.getResultShapeKey(), selectedPosition));
                finish();
            }
        } else {
            onBackPressed();
        }
    }
}
