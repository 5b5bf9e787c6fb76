/*
 * Carries the branch list for push settings; the list starts empty and is never null on creation.
 */
package com.ak.android.akplaza.utils.parser.model;

import java.util.ArrayList;
import java.util.List;

public class PushSettingInfo {
	public List<BranchInfo> branchList = new ArrayList<BranchInfo>();
}
