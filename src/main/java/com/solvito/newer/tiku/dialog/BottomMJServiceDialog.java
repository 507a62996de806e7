/*
 * Shows a bottom sheet that lists the services carried by a TongGuanMiJuanResponse, one row each
 * with an icon, name and description. The static show() stores the response in the arguments of
 * one shared instance and shows it, and onAttach reads it back into mMiJuanData. onResume builds a
 * fresh ServiceAdapter from that data, and each ServiceViewHolder picks its icon from the service
 * id and the sale state. The close icon dismisses the sheet, and the lifecycle overrides at the
 * end forward events to FragmentTrackHelper.
 */
package com.solvito.newer.tiku.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvito.newer.tiku.bean.TongGuanMiJuanResponse;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.wantiku.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;

import java.util.List;

public class BottomMJServiceDialog extends BottomSheetDialogFragment {

    View mRootView;
    /**
     * Filled in onAttach from the arguments; onResume reads its service list and every row holder
     * reads isSale() from it.
     */
    TongGuanMiJuanResponse mMiJuanData;

    RecyclerView mServiceRecycler;

    private ServiceAdapter mAdapter;

    /**
     * A single dialog object shared by every show() call, so later calls reuse it and replace its
     * arguments.
     */
    private static BottomMJServiceDialog instance;

    /**
     * Created on the first call and returned unchanged on every later call.
     */
    public static BottomMJServiceDialog getInstance(){
        if (instance == null)
            instance = new BottomMJServiceDialog();
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate so the custom bottom sheet theme is set before the dialog itself is
        // built.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_bottom_mj_service,container,false);
        mServiceRecycler = rootView.findViewById(R.id.service_recycler);
        mServiceRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRootView = rootView;
        // Hooks up the @OnClick close handler through BottomMJServiceDialog_ViewBinding.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @OnClick(R.id.image_close)
    void closeServiceDialog(){
        dismiss();
    }

    /**
     * Passes data to the shared instance under the "PAPER_DATA" key and shows it with the class
     * name as the fragment tag.
     */
    public static void show(FragmentManager manager,TongGuanMiJuanResponse data){
        // If the shared instance is already attached, the call does nothing and the data is not
        // replaced.
        if (!getInstance().isAdded()) {
            BottomMJServiceDialog dialog = getInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("PAPER_DATA",data);
            dialog.setArguments(bundle);
            dialog.show(manager, BottomMJServiceDialog.class.getName());
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Uses the same "PAPER_DATA" key that show() writes, and runs before onCreateView and
        // onResume, which rely on this field.
        mMiJuanData = (TongGuanMiJuanResponse) getArguments().get("PAPER_DATA");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter is built on every resume, so the list is rebuilt from the current service
        // list each time the sheet comes back.
        mAdapter = new ServiceAdapter(getContext(),mMiJuanData.getServiceList());
        mServiceRecycler.setAdapter(mAdapter);
        FragmentTrackHelper.trackFragmentResume(this);
    }

    /**
     * Every item gets the same view type, the row layout id.
     */
    class ServiceAdapter extends RecyclerAdapter<TongGuanMiJuanResponse.ServiceItem>{

        public ServiceAdapter(Context mContext, List<TongGuanMiJuanResponse.ServiceItem> mData) {
            super(mContext, mData);
        }

        @Override
        protected CustomViewHolder<TongGuanMiJuanResponse.ServiceItem> onCreateViewHolder(View itemView, int viewType) {
            return new ServiceViewHolder(itemView);
        }

        @Override
        protected int getItemViewType(int position, TongGuanMiJuanResponse.ServiceItem serviceItem) {
            return R.layout.layout_mj_service_item;
        }
    }
    class ServiceViewHolder extends RecyclerAdapter.CustomViewHolder<TongGuanMiJuanResponse.ServiceItem>{
        @BindView(R.id.image_service_icon)
        ImageView mIcon;
        @BindView(R.id.text_service_name)
        TextView mServiceName;
        @BindView(R.id.text_service_desc)
        TextView mServiceDesc;

        public ServiceViewHolder(@NonNull View rootView) {
            super(rootView);
        }

        @Override
        protected void onBind(TongGuanMiJuanResponse.ServiceItem data) {
            // A null item leaves the row views as they were.
            if (data != null){
                // Icon name template: for example, service id 2 with isSale() true becomes
                // "c_2_tgmj_tmpl", then "r_2_tgmj_tmpl"; with isSale() false it becomes
                // "o_2_tgmj_tmpl".
                String imageName = "c_i_tgmj_tmpl";
                // Only ids 1 to 4 are substituted; any other id keeps the "i" placeholder in the
                // name.
                if (data.getServiceId() <= 4 && data.getServiceId() > 0){
                    String serviceType = String.valueOf(data.getServiceId());
                    imageName = imageName.replace("i",serviceType);
                }
                if (mMiJuanData.isSale()){
                    imageName = imageName.replace("c","r");
                }else {
                    imageName = imageName.replace("c","o");
                }
                // Looks up the drawable by its built name inside the app's own package; Android
                // returns 0 when no drawable has that name.
                int drawableId = BottomMJServiceDialog.this.getResources().getIdentifier(imageName,"drawable",BottomMJServiceDialog.this.getContext().getApplicationInfo().packageName);
                mIcon.setImageResource(drawableId);
                mServiceName.setText(data.getServiceName());
                mServiceDesc.setText(data.getServiceDescription());
            }
        }
    }

    /**
     * This override and the ones after it call the superclass first and then report the event to
     * FragmentTrackHelper.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
