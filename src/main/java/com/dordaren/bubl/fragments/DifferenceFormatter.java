/*
 * Shows valueB minus valueA, clamped at zero, or "0" when valueA is missing or not positive.
 */
package com.dordaren.bubl.fragments;

import com.dordaren.bubl.views.StatsTextPreparator;

class DifferenceFormatter implements StatsTextPreparator {
	final ScoresFragment outer;
	
	DifferenceFormatter(ScoresFragment SR_Scores) {
		this.outer = SR_Scores;
	}
	
	@Override
	public String prepareText(Long valueA, Long valueB, Long valueC) {
		if ((valueA != null) && (valueA > 0)) {
			// With valueA 10 and valueB 14 this gives "4"; with valueB 8 it gives "0" rather than
			// "-2".
			return "" + Math.max(0l, valueB - valueA);
		} else {
			return "0";
		}
	}
}
