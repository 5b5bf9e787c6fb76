/*
 * Holds one branch's code and display name, each readable through a getter.
 */
package com.ak.android.akplaza.utils.parser.model;

public class BranchInfo {
	public String BRANCH_CD;
	public String BRANCH_NAME;

	public String getBRANCH_CD() {
		return BRANCH_CD;
	}

	public String getBRANCH_NAME() {
		return BRANCH_NAME;
	}
}
