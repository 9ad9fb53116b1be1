/*
 * Creates the detail screen by inflating its layout through data binding, keeping the generated
 * binding, and painting the root with the online-video background.
 */
package com.lanvezo.online.activity;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import app.detail.binding.BaseRecyclerDetailBinding;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.ott.baseservices.qcxj.R;

public class VideoDetailPlusActivity extends OnlineVideoBaseActivity {


    public BaseRecyclerDetailBinding binding;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate; the returned binding holds the views declared in the
        // layout.
        binding = DataBindingUtil.setContentView(this, R.layout.act_video_detail_plus);

        binding.getRoot().setBackgroundResource(R.drawable.online_video_background);
    }

}
