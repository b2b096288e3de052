/*
 * Overlays a three-page first-run guide on activities that extend it. On each start it looks up
 * the view with id my_main_layout. When SharedPreferencesUtils.IsIntroOpen returns true and that
 * view's parent is a FrameLayout, full-screen images are put on top of the layout one at a time.
 * Each tap swaps the current image for the next, and the last tap removes the guide and switches
 * the flag off so later starts skip it.
 */
package com.solrolin.susong.view.activities;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solrolin.susong.MyApplication;
import com.solrolin.susong.R;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;

public class BaseActivity extends FragmentActivity{

    /**
     * 资源ID
     */
    private int guideResourceId1 = R.mipmap.guide_001;
    private int guideResourceId2 = R.mipmap.guide_002;
    private int guideResourceId3 = R.mipmap.guide_003;
    // The guide images of the last start, taken away before the guide is shown again.
    private ImageView[] mGuideImages = new ImageView[0];

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs on every onStart rather than once in onCreate, the guide is rebuilt
        // each time the activity returns to the foreground while the flag is still on.
        addGuideImage();
    }

    private void addGuideImage() {
        // 得到 根view
        final View view = this.getWindow().
                getDecorView().findViewById(R.id.my_main_layout);
        // A subclass layout without my_main_layout gets only a short toast and no guide.
        if (view == null) {
            ToastUtils.showShort(MyApplication.getContext(), "view 为 空");
            return;
        }
        // 导航页面开关
        if(SharedPreferencesUtils.IsIntroOpen(this)){
            ViewParent parent = view.getParent();
            // The images are added as later children of the same FrameLayout, so they draw over
            // the main layout. A parent of any other type means no guide.
            if (parent instanceof FrameLayout) {
                final FrameLayout frameLayout = (FrameLayout) view.getParent();
                if ((guideResourceId1 == 0 || guideResourceId2 == 0||guideResourceId3 == 0)) {

                } else {
                    final ImageView guideImage1 = new ImageView(this);
                    final ImageView guideImage2 = new ImageView(this);
                    final ImageView guideImage3 = new ImageView(this);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                    guideImage1.setLayoutParams(params);
                    guideImage1.setScaleType(ImageView.ScaleType.FIT_XY);
                    guideImage1.setImageResource(guideResourceId1);

                    guideImage2.setLayoutParams(params);
                    guideImage2.setScaleType(ImageView.ScaleType.FIT_XY);
                    guideImage2.setImageResource(guideResourceId2);

                    guideImage3.setLayoutParams(params);
                    guideImage3.setScaleType(ImageView.ScaleType.FIT_XY);
                    guideImage3.setImageResource(guideResourceId3);


                    guideImage1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removing before adding keeps a single guide page in the parent at a
                            // time, with the next page on top.
                            frameLayout.removeView(guideImage1);
                            frameLayout.addView(guideImage2);
                        }
                    });
                    guideImage2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            frameLayout.removeView(guideImage2);
                            frameLayout.addView(guideImage3);
                        }
                    });
                    guideImage3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            frameLayout.removeView(guideImage3);
                            // 关闭导航开关
                            SharedPreferencesUtils.setIsIntroOpen(BaseActivity.this, false);
                        }
                    });



                    // 将导航图加进去
                    for (ImageView old : mGuideImages) {
                        frameLayout.removeView(old);
                    }
                    mGuideImages = new ImageView[]{guideImage1, guideImage2, guideImage3};
                    frameLayout.addView(guideImage1);

                }
            }
        }
    }
}
