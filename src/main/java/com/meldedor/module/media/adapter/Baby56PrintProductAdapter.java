/*
 * Binds each product's name and copy count to a list row and lets the plus and minus buttons
 * change that count directly on the product object in the list. After every change it sums the
 * counts of all products and enables the dialog's commit button only while that total is above
 * zero. The dialog passed to the constructor is used only to toggle that button.
 */
package com.meldedor.module.media.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseCommonAdapter;
import com.meldedor.common.widget.Baby56PrintBottomDialog;
import com.meldedor.sdk.Baby56App;

import java.util.List;

public class Baby56PrintProductAdapter extends Baby56BaseCommonAdapter<Baby56App.Baby56ProductInfo> {
    private Baby56PrintBottomDialog mDialog;

    public Baby56PrintProductAdapter(Context context, List<Baby56App.Baby56ProductInfo> datas, int resource, Baby56PrintBottomDialog dialog) {
	super(context, datas, resource);
	this.mDialog = dialog;
    }

    @Override
    public Baby56ViewHolder initHolder(View container) {
	Baby56PrintViewHolder viewHolder = new Baby56PrintViewHolder();
	// With a null container the holder comes back with all four views left unset.
	if (null != container) {
	    viewHolder.mProductName = (TextView) container.findViewById(R.id.product_name);
	    viewHolder.mMinusButton = (ImageButton) container.findViewById(R.id.product_minus);
	    viewHolder.mProductNum = (TextView) container.findViewById(R.id.product_num);
	    viewHolder.mAddButton = (ImageButton) container.findViewById(R.id.product_add);
	}
	return viewHolder;
    }

    @Override
    public void initItem(View view, Baby56ViewHolder viewHolder, int position) {

	// An empty or null list leaves the row exactly as it was.
	if (null == dataList || dataList.size() == 0) {
	    return;
	}
	// The cast assumes the holder was built by initHolder above.
	final Baby56PrintViewHolder printHolder = (Baby56PrintViewHolder) viewHolder;
	// The product is captured as final so both click listeners change the same object that
	// updateDialogUI later sums over.
	final Baby56App.Baby56ProductInfo product = dataList.get(position);
	if (null == product) {
	    return;
	}

	printHolder.mProductName.setText(product.getProductName());
	printHolder.mProductNum.setText(String.valueOf(product.getProductNum()));

	// at most 50 copies per product
	printHolder.mAddButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Traced: a count of 49 becomes 50, and a count of 50 stays 50.
		product.setProductNum(product.getProductNum() < 50 ? product.getProductNum() + 1 : 50);
		printHolder.mProductNum.setText(String.valueOf(product.getProductNum()));
		updateDialogUI();
	    }
	});

	((Baby56PrintViewHolder) viewHolder).mMinusButton.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// The count never goes below zero: 1 becomes 0, and 0 stays 0.
		product.setProductNum(product.getProductNum() > 0 ? product.getProductNum() - 1 : 0);
		printHolder.mProductNum.setText(String.valueOf(product.getProductNum()));
		updateDialogUI();
	    }
	});
    }

    /**
     * Does nothing when either the list or the dialog is null.
     */
    private void updateDialogUI() {
	if (null == dataList || null == mDialog) {
	    return;
	}

	int totalNum = 0;
	for (Baby56App.Baby56ProductInfo product : dataList) {
	    totalNum += product.getProductNum();
	}

	// For example, counts of 0, 2 and 0 sum to 2 and enable the button, while all zeros disable
	// it.
	if (totalNum > 0) {
	    mDialog.setCommitBtnEnable(true);
	} else {
	    mDialog.setCommitBtnEnable(false);
	}
    }

    static class Baby56PrintViewHolder extends Baby56ViewHolder {
	public TextView mProductName;
	public ImageButton mMinusButton;
	public TextView mProductNum;
	public ImageButton mAddButton;
    }

}
