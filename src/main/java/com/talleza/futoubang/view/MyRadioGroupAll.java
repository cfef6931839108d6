/*
 * Shows a list of option maps as a grid of checkboxes, four per row, where several boxes may be
 * checked at once and each box's state is written back into its map under ISCHECK. Checking a box
 * labelled "不限" clears every other choice and rebuilds the grid, while checking any other box
 * unchecks the first box of the first row. getList and getName return the list and name that
 * setList last received, with the click changes applied.
 */
package com.talleza.futoubang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.talleza.futoubang.R;

import java.util.List;
import java.util.Map;

public class MyRadioGroupAll extends LinearLayout {
    int n=0;

    /**
     * Each box's tag is its index in list, which links the view to its map.
     */
    CompoundButton.OnCheckedChangeListener changeListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // the "any" option clears every other choice
                if (buttonView.getText().toString().equals("不限")) {
                    for(int i=0;i<list.size();i++){
                        list.get(i).put("ISCHECK", "NOCHECK");
                    }
                    list.get((Integer) buttonView.getTag()).put("ISCHECK", "CHECK");
                    // Rebuilds the views from the updated maps, so every other box shows
                    // unchecked.
                    setList(list, name);
                } else {
                    // Unchecking this box fires this listener again with isChecked false, which
                    // marks that box's map NOCHECK.
                    CheckBox c=(CheckBox)((LinearLayout)MyRadioGroupAll.this.getChildAt(0)).getChildAt(0);
                    c.setChecked(false);
                }
                list.get((Integer) buttonView.getTag()).put("ISCHECK", "CHECK");
            } else {
                list.get((Integer) buttonView.getTag()).put("ISCHECK", "NOCHECK");
            }
        }
    };
    String name;
    List<Map<String, String>> list;
    /**
     * Each map needs "NAME" and "ISCHECK" keys; a missing "ISCHECK" throws. A null list keeps the
     * old views, with their list and name.
     */
    public void setList(List<Map<String, String>> list,String name) {
        if (list!=null) {
            this.name=name;
            this.list=list;
            n=0;
            this.removeAllViews();
            for(int i=0;i<this.list.size();i++){
                Map<String, String> m = this.list.get(i);
                if (i / 4 >= this.getChildCount()) {
                    LinearLayout l = new LinearLayout(getContext());
                    l.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
                    addView(l);
                }
                CheckBox c=(CheckBox)View.inflate(getContext(), R.layout.checkbox_radiobutton, null);
                c.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1));
                c.setText(m.get("NAME"));
                c.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.radiobutton_screen_class_bg));
                c.setTag(i);
                if (m.get("ISCHECK").equals("CHECK")) {
                    c.setChecked(true);
                } else {
                    c.setChecked(false);
                }
                ((LinearLayout)this.getChildAt(this.getChildCount()-1)).addView(c);
                // Attached after setChecked so that setting the initial state does not fire the
                // listener and rewrite the maps.
                c.setOnCheckedChangeListener(changeListener);
                n++;
            }
            // Pads the last row to four cells with 1-pixel-high blank views; 6 options give 6%4=2
            // and two fillers.
            for (int i = 0; list.size()%4!=0&&i < 4 - list.size()%4; i++) {
                View v = new View(getContext());
                v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,1,1));
                ((LinearLayout)this.getChildAt(this.getChildCount()-1)).addView(v);
            }
        }
    }
    public MyRadioGroupAll(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(VERTICAL);
    }

    public String getName() {
        return name;
    }

    public List<Map<String, String>> getList() {
        return list;
    }
}
