/*
 * Holds one product or service line of an invoice as Strings: name, quantity, unit cost, discount,
 * up to two taxes with their ids, currency and sums. Implementing Parcelable lets it be put into
 * Android Intents and Bundles. Writing goes through writeToParcel. Reading goes through CREATOR,
 * whose createFromParcel calls the Parcel constructor, which calls readFromParcel. The two methods
 * must stay in step field for field, because a Parcel carries values by position, not by name.
 */
package com.evronia.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class InvoiceItem implements Parcelable {
	
    /**
     * Raw Parcelable.Creator used to rebuild instances. newArray returns an array of the requested
     * size filled with nulls.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public InvoiceItem createFromParcel(Parcel in) {
            return new InvoiceItem(in);
        }

        public InvoiceItem[] newArray(int size) {
            return new InvoiceItem[size];
        }
    };
	
		/**
		 * No field is computed here: promultiSum, subTotal and totalTaxvalue are stored as given,
		 * not derived from quantity, cost, discount or tax.
		 */
		private	String productId;
		private String	proName;
		private String	proType;
		private String	proDescription;
		private String	proQuantity;
		private String	proUnitCost;
		private String	proDiscount;
		private String	proDiscountType;
		private String	proTax1name;
		private String	proTax1value;
		private String	proTax1type;
		private String	proTax2name;
		private String	proTax2value;
		private String	proTax2type;
		private String	proCurrencyId;
		private String	proTax1Id;
		private String	proTax2Id;
		private String	promultiSum;
		private String	subTotal;
        private String totalTaxvalue;
		private String proInvoiceType;
		
		public String getProInvoiceType() {
			return proInvoiceType;
		}

		public void setProInvoiceType(String proInvoiceType) {
			this.proInvoiceType = proInvoiceType;
		}

		/**
		 * Restores every field from the parcel's current read position. The parcel must have been
		 * filled by writeToParcel in the same field order, or values land in the wrong fields.
		 */
		public InvoiceItem(Parcel in) {
			super();			
			readFromParcel(in);
		}
		
	
		/**
		 * Leaves every field null until its setter is called.
		 */
		public InvoiceItem() {
			super();			
			
		}

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getProName() {
			return proName;
		}

		public void setProName(String proName) {
			this.proName = proName;
		}

		public String getProType() {
			return proType;
		}

		public void setProType(String proType) {
			this.proType = proType;
		}


		public String getProUnitCost() {
			return proUnitCost;
		}

		public void setProUnitCost(String proUnitCost) {
			this.proUnitCost = proUnitCost;
		}

		public String getProQuantity() {
			return proQuantity;
		}

		public void setProQuantity(String proQuantity) {
			this.proQuantity = proQuantity;
		}

		public String getProTax1Id() {
			return proTax1Id;
		}

		public void setProTax1Id(String proTax1Id) {
			this.proTax1Id = proTax1Id;
		}

		public String getProTax2Id() {
			return proTax2Id;
		}

		public void setProTax2Id(String proTax2Id) {
			this.proTax2Id = proTax2Id;
		}

		public String getProCurrencyId() {
			return proCurrencyId;
		}

		public void setProCurrencyId(String proCurrencyId) {
			this.proCurrencyId = proCurrencyId;
		}

		public String getProDescription() {
			return proDescription;
		}

		public void setProDescription(String proDescription) {
			this.proDescription = proDescription;
		}

		public String getProDiscount() {
			return proDiscount;
		}

		public void setProDiscount(String proDiscount) {
			this.proDiscount = proDiscount;
		}

		public String getProDiscountType() {
			return proDiscountType;
		}

		public void setProDiscountType(String proDiscountType) {
			this.proDiscountType = proDiscountType;
		}

		/**
		 * getProMultiSum and setProMultiSum read and write promultiSum despite the different
		 * capitalisation.
		 */
		public String getProMultiSum() {
			return promultiSum;
		}

		public void setProMultiSum(String proMultiSum) {
			this.promultiSum = proMultiSum;
		}

		/**
		 * The tax accessors spell TAX in capitals while the fields use Tax. Each pair still maps
		 * to the field with the same number.
		 */
		public String getProTAX1Name() {
			return proTax1name;
		}
		
		public String getSubTotal() {
			return subTotal;
		}

		public void setSubTotal(String subTotal) {
			this.subTotal = subTotal;
		}

		public void setProTAX1Name(String proTax1name) {
			this.proTax1name = proTax1name;
		}

		public String getProTAX1Value() {
			return proTax1value;
		}

		public void setProTAX1Value(String proTax1value) {
			this.proTax1value = proTax1value;
		}

		public String getProTAX1Type() {
			return proTax1type;
		}
		
		 public void setTotalTaxValue(String totalTaxvalue) {
				this.totalTaxvalue = totalTaxvalue;
			}

		 public String getTotalTaxValue() {
				return totalTaxvalue;
			}

		public void setProTAX1Type(String proTax1type) {
			this.proTax1type = proTax1type;
		}

		public String getProTAX2Name() {
			return proTax2name;
		}

		public void setProTAX2Name(String proTax2name) {
			this.proTax2name = proTax2name;
		}

		public String getProTAX2Value() {
			return proTax2value;
		}

		public void setProTAX2Value(String proTax2value) {
			this.proTax2value = proTax2value;
		}

		public String getProTAX2Type() {
			return proTax2type;
		}

		public void setProTAX2Type(String proTax2type) {
			this.proTax2type = proTax2type;
		}

		/**
		 * Returns 0 because the object holds only Strings and no file descriptors.
		 */
		@Override
		public int describeContents() {
			 return 0;
		}

		/**
		 * The order of writes is the wire format and must match readFromParcel exactly.
		 * promultiSum goes ninth, not in declaration order, so adding or moving a field means
		 * changing both methods together. proCurrencyId, proTax1Id, proTax2Id and proInvoiceType
		 * are written last. flags is ignored.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {

			dest.writeString(productId);
			dest.writeString(proName);
			dest.writeString(proType);
			dest.writeString(proDescription);
			dest.writeString(proQuantity);
			dest.writeString(proUnitCost);
			dest.writeString(proDiscount);
			dest.writeString(proDiscountType);
			dest.writeString(promultiSum);
			dest.writeString(proTax1name);
			dest.writeString(proTax1value);
			dest.writeString(proTax1type);
			dest.writeString(proTax2name);
			dest.writeString(proTax2value);
			dest.writeString(proTax2type);
			dest.writeString(subTotal);
            dest.writeString(totalTaxvalue);
			dest.writeString(proCurrencyId);
			dest.writeString(proTax1Id);
			dest.writeString(proTax2Id);
			dest.writeString(proInvoiceType);
			
		}
		
		
		/**
		 * Reads the 21 strings in the exact order writeToParcel wrote them. readString yields null
		 * where null was written, so unset fields come back as null.
		 */
		private void readFromParcel(Parcel in) {
			
			productId = in.readString();
			proName = in.readString();
			proType = in.readString();
			proDescription = in.readString();
			proQuantity = in.readString();
			proUnitCost = in.readString();
			proDiscount = in.readString();
			proDiscountType = in.readString();
			promultiSum = in.readString();
			proTax1name = in.readString();
			proTax1value = in.readString();
			proTax1type = in.readString();
			proTax2name = in.readString();
			proTax2value = in.readString();
			proTax2type = in.readString();
			// subTotal and totalTaxvalue are read before the three id fields and proInvoiceType,
			// mirroring the write order.
			subTotal = in.readString();
            totalTaxvalue = in.readString();
			proCurrencyId = in.readString();
			proTax1Id = in.readString();
			proTax2Id = in.readString();
			proInvoiceType = in.readString();
		}
		

}
