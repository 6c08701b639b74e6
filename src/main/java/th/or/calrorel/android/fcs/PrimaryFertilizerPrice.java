/*
 * Keeps a bag price and a bag count for each of urea, DAP and MOP, and works out the totals from
 * them when asked.
 */
package th.or.calrorel.android.fcs;

public class PrimaryFertilizerPrice {
	public int bagPriceUrea, bagPriceDAP, bagPriceMOP;
	public int numBagUrea, numBagDAP, numBagMOP;
	public int costPerRai;
	
	public PrimaryFertilizerPrice() {
		setBagPrice(0, 0, 0);
		setNumBag(0, 0, 0);
	}
	public void setBagPrice(int urea, int dap, int mop) {
		bagPriceUrea = urea;
		bagPriceDAP = dap;
		bagPriceMOP = mop;		
	}
	public void setNumBag(int urea, int dap, int mop) {
		numBagUrea = urea;
		numBagDAP = dap;
		numBagMOP = mop;
	}
	public int getUreaTotalPrice() {
		return numBagUrea * bagPriceUrea;
	}
	public int getDAPTotalPrice() {
		return numBagDAP * bagPriceDAP;
	}
	public int getMOPTotalPrice() {
		return numBagMOP * bagPriceMOP;
	}
	/**
	 * Sum of the three count-times-price products; for example, 2 urea bags at 500, 1 DAP bag at
	 * 700 and no MOP give 1700.
	 */
	public int getGrandTotalPrice() {
		return getUreaTotalPrice() + getDAPTotalPrice() + getMOPTotalPrice();
	}
}
