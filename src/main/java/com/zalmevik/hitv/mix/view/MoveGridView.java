/*
 * Wraps an AbsListView and an ImageView in a RelativeLayout so the image can act as an animated
 * focus highlight for the list. After inflation it finds the first AbsListView child and raises
 * it, an optional helper view and the image to the front. It then replaces the list's selector
 * with an AniSelctor that drives the image. Only the list with id lv_tag_list gets the special
 * checked drawables and shows the highlight; the others have it hidden. Focus and selection
 * listeners show or hide the highlight, and a posted runnable passes in the list's left and top
 * once layout has run.
 */
package com.zalmevik.hitv.mix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalmevik.jxj.tv.R;

public class MoveGridView extends RelativeLayout {

    AbsListView gridView;
    ImageView imageView;

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public AbsListView getGridView() {
        return gridView;
    }

    public void setGridView(AbsListView gridView) {
        this.gridView = gridView;
    }

    public MoveGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MoveGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveGridView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsListView) {
                // Only the first AbsListView child is used.
                gridView = (AbsListView) getChildAt(i);
                gridView.bringToFront();
                break;
            }
        }
        // The order of the bringToFront calls sets the stacking: the list, then the optional
        // gridview_cheat_tmp view, then the image on top.
        View tmp = findViewById(R.id.gridview_cheat_tmp);
        if(tmp != null){
            tmp.bringToFront();
        }

        imageView = (ImageView) findViewById(R.id.movegrid_imageView1);
        imageView.bringToFront();
        // AniSelctor receives the list's current selector before the new one replaces it.
        final AniSelctor animatedSelector = new AniSelctor(imageView,
                gridView.getSelector());
        gridView.setSelector(animatedSelector);

        Log.d("aaabbb", gridView.getId() + "///2131427413///2131427500");
        if (gridView.getId() == R.id.lv_tag_list) {
            animatedSelector
                    .setSpecialResId(R.drawable.first_checked_img,
                            R.drawable.other_checked_img,
                            R.drawable.left_grid_item_out_bg);
        } else {
            animatedSelector.setViewInVisible();
            imageView.setVisibility(View.INVISIBLE);
        }
        gridView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // On focus, climbs the parents from the list until it reaches
                    // left_content_view, and brings that ancestor's child on the path to the
                    // front.
                    getParentToBring(R.id.left_content_view, 0, gridView);
                    if (gridView.getId() == R.id.lv_tag_list) {
                        animatedSelector.ensureViewVisible();
                    }

                } else {
                    animatedSelector.hideView();
                }
            }
        });
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                if (gridView.getId() == R.id.lv_tag_list) {
                    animatedSelector.ensureViewVisible();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                animatedSelector.hideView();
            }
        });
        // Posted so that getLeft and getTop are read after the list has been laid out; during
        // inflation both are still 0.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                animatedSelector.setLeftOffset(gridView.getLeft());
                animatedSelector.setTopOffset(gridView.getTop());
            }
        });

    }

    /**
     * Recurses up one parent at a time, with time counting the levels climbed. Each step casts
     * getParent() to ViewGroup, so an ancestor with the given id must exist.
     */
    void getParentToBring(int id, int time, View v) {
        ViewGroup pv = (ViewGroup) v.getParent();
        if (pv.getId() == id) {
            pv.bringChildToFront(v);
        } else {
            if (time <= time) {
                getParentToBring(id, time + 1, pv);
            }
        }
    }

}
