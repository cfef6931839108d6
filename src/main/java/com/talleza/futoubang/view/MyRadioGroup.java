/*
 * Shows a list of strings as a grid of checkboxes, three per row, that act as a single-choice
 * group. setList rebuilds the rows, pads the last row with blank views, and pre-checks the box
 * whose text matches the given name, but only if the last click happened while the same stype was
 * set. A click unchecks every box, checks the clicked one, remembers the current stype and passes
 * the box's text to the OnClick callback, and getCheck reports the checked box.
 */
package com.talleza.futoubang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.talleza.futoubang.R;

import java.util.ArrayList;
import java.util.List;

public class MyRadioGroup extends LinearLayout {
    /**
     * Number of checkboxes in the grid; cells at flat position n or later are filler views, not
     * checkboxes.
     */
    int n=0;
    OnClick onClick;

    /**
     * Unchecks every box and then checks v last, so clicking a box that is already checked leaves
     * it checked instead of toggling it off.
     */
    View.OnClickListener clickListener=new OnClickListener() {
        @Override
        public void onClick(View v) {
            for(int i=0;i<getChildCount();i++){
                LinearLayout p=(LinearLayout)getChildAt(i);
                for(int j=0;j<p.getChildCount();j++){
                    // Flat index i*3+j counts cells row by row, and the guard keeps filler cells
                    // from the CheckBox cast; with n=5, the third cell of row two gives
                    // 1*3+2+1=6>5 and is skipped.
                    if(i*3+j+1<=n)
                        if (((CheckBox)p.getChildAt(j)).isChecked()) {
                            ((CheckBox)p.getChildAt(j)).setChecked(false);
                        }
                }
            }
            ((CheckBox)v).setChecked(true);
            // Records which stype the selection belongs to, so a later setList with another stype
            // shows nothing checked.
            clickedStype=nowStype;
            if (onClick!=null) {
                onClick.onClick(((CheckBox)v).getText().toString());
            }
        }
    };


    String clickedStype="-1";
    String nowStype="-1";
    public void setList(List<String> list,OnClick onClick,String name,String stype) {
        this.nowStype=stype;
        n=0;
        this.onClick=onClick;
        this.removeAllViews();
        for(int i=0;i<list.size();i++){
            if (i / 3 >= this.getChildCount()) {
                LinearLayout l = new LinearLayout(getContext());
                l.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
                addView(l);
            }
            CheckBox c=(CheckBox)View.inflate(getContext(), R.layout.checkbox_radiobutton, null);
            c.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1));
            c.setText(list.get(i));
            c.setOnClickListener(clickListener);
            switch (i%3) {
                case 0:
                    c.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.radiobutton_order_class_bg1));
                    break;
                case 1:
                    c.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.radiobutton_order_class_bg3));
                    break;
                case 2:
                    c.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.radiobutton_order_class_bg4));
                    break;
            }
            // Both must hold: the text equals name, and the last click was made under this same
            // stype.
            if (c.getText().toString().equals(name)&&clickedStype.equals(stype)) {
                c.setChecked(true);
            } else {
                c.setChecked(false);
            }
            ((LinearLayout)getChildAt(getChildCount()-1)).addView(c);
            n++;
        }
        // Fills the last row up to three cells so the weighted boxes keep equal widths; 5 items
        // give 5%3=2 and one filler, and a multiple of three gives none.
        for (int i = 0; list.size()%3!=0&&i < 3 - list.size()%3; i++) {
            View v = new View(getContext());
            v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1));
            switch(((LinearLayout)getChildAt(getChildCount()-1)).getChildCount()) {
                case 0:
                    v.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.radiobutton_order_class_bg1));
                    break;
                case 1:
                    v.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.radiobutton_order_class_bg3));
                    break;
                case 2:
                    v.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.radiobutton_order_class_bg4));
                    break;
            }
            ((LinearLayout)getChildAt(getChildCount()-1)).addView(v);
        }
    }
    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setOrientation(VERTICAL);
        List<String> list=new ArrayList<>();
        setList(list, new OnClick() {
            @Override
            public void onClick(String classS) {
            }
        },"","");
    }

    /**
     * Returns the first checked box in row order, or null when none is checked or the grid is
     * empty.
     */
    public CheckBox getCheck(){
        for(int i=0;i<this.getChildCount();i++){
            LinearLayout p=(LinearLayout)this.getChildAt(i);
            for(int j=0;j<p.getChildCount();j++){
                if(i*3+j+1<=n)
                    if (((CheckBox)p.getChildAt(j)).isChecked()) {
                        return ((CheckBox)p.getChildAt(j));
                    }
            }
        }
        return null;
    }




    public interface OnClick{
        abstract void onClick(String classS);
    }


}
