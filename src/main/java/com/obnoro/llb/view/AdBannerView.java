package com.obnoro.llb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obnoro.llb.posts.PostsRequest;
import com.obnoro.llb.posts.callback.AdPostsCallback;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.protomodle.GetPostSource;

import java.util.List;

/**
 * Ad banner of a list header: loads the ads of one place from the server and shows them as
 * slides. With no ads it collapses.
 */
public class AdBannerView extends FrameLayout {

    private final SlideShowView slideShowView;

    public AdBannerView(Context context) {
        this(context, null);
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slideShowView = new SlideShowView(context);
        addView(slideShowView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Requests the first page of ads for the source (a GetPostSource value) and ad id. A click on
     * a slide reports sourceScene as its statistics event.
     */
    public void loadAd(final int source, int adId, final String sourceScene) {
        // The request is for page 1 of the ads at this source and ad id.
        new PostsRequest(getContext()).loadAdPostsList(new AdPostsCallback() {
            @Override
            public void onAdPostsLoaded(final List<BasePosts> postsList, final boolean result, boolean isRefresh,
                    GetPostSource getPostSource, int id) {
                // post() applies the result on the UI thread, whichever thread delivers the
                // callback.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request and a null or empty list all collapse the banner to
                        // GONE, so the header keeps no empty gap.
                        if (result && postsList != null && !postsList.isEmpty()) {
                            // The source and scene come from loadAd's arguments, not from the
                            // callback's getPostSource and id.
                            slideShowView.setPostsData(postsList, source, sourceScene);
                            setVisibility(VISIBLE);
                        } else {
                            setVisibility(GONE);
                        }
                    }
                });
            }
        }, 1, true, GetPostSource.valueOf(source), adId);
    }
}
