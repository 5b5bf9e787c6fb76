/*
 * Holds the strings a widget shows: store name, start and end times, member card, sale coupon,
 * mileage and barcode numbers.
 */
package com.ak.android.akplaza.utils.parser.model;

public class WidgetData {
	public String storeNm;
	public String startTime;
	public String endTime;
	public String membersCardNo;
	public String saleCoupon;
	public String mileage;
	public String barcodeNo;
}
