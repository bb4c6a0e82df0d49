/*
 * Finds the ten views of RegisterActivity by id, writes each one straight into the activity's
 * package-visible fields, and clears those fields again on unbind.
 */
package com.talrebex.yulu.modules.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.view.CustomEditText;

public class RegisterActivity_ViewBinding implements Unbinder {
    private RegisterActivity target;

    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity target) {
        // Without an explicit root, lookups start at the window's decor view, so the activity's
        // layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing under source or the view has another
        // type, and names the field in the message. Because of that, every id here must exist in
        // the bound layout.
        target.mHeadTitleBack = Utils.findRequiredViewAsType(source, R.id.head_title_back, "field 'mHeadTitleBack'", TextView.class);
        target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'mPhoneEt'", CustomEditText.class);
        target.mCodeEt = Utils.findRequiredViewAsType(source, R.id.verify_code_et, "field 'mCodeEt'", CustomEditText.class);
        target.mGetCodeBtn = Utils.findRequiredViewAsType(source, R.id.get_code_btn, "field 'mGetCodeBtn'", Button.class);
        target.mSubmit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'mSubmit'", Button.class);
        target.mAgreementCb = Utils.findRequiredViewAsType(source, R.id.agreement_cb, "field 'mAgreementCb'", CheckBox.class);
        target.agreeRl = Utils.findRequiredViewAsType(source, R.id.agree_rl, "field 'agreeRl'", RelativeLayout.class);
        target.parentLl = Utils.findRequiredViewAsType(source, R.id.parent_ll, "field 'parentLl'", LinearLayout.class);
        target.agreementTv = Utils.findRequiredViewAsType(source, R.id.agreement_tv, "field 'agreementTv'", TextView.class);
        target.termTv = Utils.findRequiredViewAsType(source, R.id.term_tv, "field 'termTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisterActivity target = this.target;
        // A second unbind fails here, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the activity from holding the views after unbind. These ids
        // and field names must stay in step with the @BindView fields in RegisterActivity.
        target.mHeadTitleBack = null;
        target.mPhoneEt = null;
        target.mCodeEt = null;
        target.mGetCodeBtn = null;
        target.mSubmit = null;
        target.mAgreementCb = null;
        target.agreeRl = null;
        target.parentLl = null;
        target.agreementTv = null;
        target.termTv = null;
    }
}
