/*
 * Holds integer analysis parameters in public fields: four N values, three P, three K and a yield.
 * Each group is written by its own setter, and the constructor sets every field to zero.
 */
package th.or.calrorel.android.fcs;

public class AnalysisValues {
	public int ntNVeryLow;
	public int ntNLow;
	public int ntNMed;
	public int ntNImprovement;
	public int ntPLow;
	public int ntPMed;
	public int ntPHigh;
	public int ntKLow;
	public int ntKMed;
	public int ntKHigh;
	public int yield;
	
	public AnalysisValues() {
		setNParameters(0, 0, 0, 0);
		setPParameters(0, 0, 0);
		setKParameters(0, 0, 0);
		setYieldParameter(0);
	}
	public void setNParameters(int aNtNVeryLow, int aNtNLow, int aNtNMed, int aNtNImprovement) {
		ntNVeryLow = aNtNVeryLow;
		ntNLow = aNtNLow;
		ntNMed = aNtNMed;
		ntNImprovement = aNtNImprovement;
	}
	/**
	 * Three-value form for callers with no improvement figure; it resets ntNImprovement to zero
	 * rather than keeping the earlier value.
	 */
	public void setNParameters(int aNtNVeryLow, int aNtNLow, int aNtNMed) {
		ntNVeryLow = aNtNVeryLow;
		ntNLow = aNtNLow;
		ntNMed = aNtNMed;
		ntNImprovement = 0;
	}
	public void setPParameters(int aNtPLow, int aNtPMed, int aNtPHigh) {
		ntPLow = aNtPLow;
		ntPMed = aNtPMed;
		ntPHigh = aNtPHigh;
	}
	public void setKParameters(int aNtKLow, int aNtKMed, int aNtKHigh) {
		ntKLow = aNtKLow;
		ntKMed = aNtKMed;
		ntKHigh = aNtKHigh;
	}
	public void setYieldParameter(int aValue) {
		yield = aValue;
	}
}
