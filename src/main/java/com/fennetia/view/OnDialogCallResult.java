/*
 * Callbacks for a dialog's cancel and confirm actions.
 */
package com.fennetia.view;

public interface OnDialogCallResult {
	public void onCancel();
	public void onAffirm();
}
