/*
 * Keeps a two-tab header, "recommend" and "teacher team", in step with a horizontal two-page
 * RecyclerViewPager. Clicking a tab highlights it and scrolls the pager to page 0 or 1. When a
 * swipe settles, the current page picks which tab to highlight. Highlighting sets the text's
 * selected state, shows that tab's underline and hides the other one.
 */
package com.dalvetor.weishangyi.tabFragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.tabFragment.adapter.RecommendTopVPAdapter;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

public class TrainFragment extends BaseFragment {


    @BindView(R.id.recommendTv)
    TextView mRecommendTv;
    @BindView(R.id.selected_line)
    View mSelectedLine;
    @BindView(R.id.teacherTeamTv)
    TextView mTeacherTeamTv;
    @BindView(R.id.selected_line1)
    View mSelectedLine1;
    @BindView(R.id.top_rvp)
    RecyclerViewPager mTopRvp;

    private RecommendTopVPAdapter mVPAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_train, container, false);
        ButterKnife.bind(this, view);

        // Only the text state is set here; the underlines keep their layout visibility until a
        // click or a settled swipe.
        mRecommendTv.setSelected(true);
        // The horizontal layout manager and scroll listener are installed before the adapter is
        // attached.
        initTopVP();
        mVPAdapter = new RecommendTopVPAdapter(getActivity());
        mTopRvp.setAdapter(mVPAdapter);



        return view;
    }

    @OnClick({R.id.recommendTv,R.id.teacherTeamTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recommendTv:
                setRecommendSelected();
                // The highlight changes at once; when the scroll stops, the listener sets the same
                // tab again.
                mTopRvp.smoothScrollToPosition(0);
                break;
            case R.id.teacherTeamTv:
                setTeacherTeamSelected();
                mTopRvp.smoothScrollToPosition(1);
                break;
        }
    }

    private void setRecommendSelected() {
        mRecommendTv.setSelected(true);
        mTeacherTeamTv.setSelected(false);

        mSelectedLine.setVisibility(View.VISIBLE);
        mSelectedLine1.setVisibility(View.GONE);
    }

    private void setTeacherTeamSelected() {
        mRecommendTv.setSelected(false);
        mTeacherTeamTv.setSelected(true);

        mSelectedLine.setVisibility(View.GONE);
        mSelectedLine1.setVisibility(View.VISIBLE);
    }


    private void initTopVP() {
        LinearLayoutManager layout = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        mTopRvp.setLayoutManager(layout);
        mTopRvp.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Only positions 0 and 1 map to tabs; any other page leaves the highlight
                        // as it is.
                        int pos = mTopRvp.getCurrentPosition();
                        switch (pos){
                            case 0:
                                setRecommendSelected();
                                break;
                            case 1:
                                setTeacherTeamSelected();
                                break;
                        }
                        break;
                }
            }

        });

    }

}
