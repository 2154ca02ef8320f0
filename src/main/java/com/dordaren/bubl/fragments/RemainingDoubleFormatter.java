/*
 * Shows twice valueA minus valueB, clamped at zero, or "0" when valueA is missing or not positive.
 */
package com.dordaren.bubl.fragments;

import com.dordaren.bubl.views.StatsTextPreparator;

class RemainingDoubleFormatter implements StatsTextPreparator {
	final ScoresFragment outer;
	
	RemainingDoubleFormatter(ScoresFragment SR_Scores) {
		this.outer = SR_Scores;
	}
	
	@Override
	public String prepareText(Long valueA, Long valueB, Long valueC) {
		if ((valueA != null) && (valueA > 0)) {
			// With valueA 10 and valueB 14 this gives 20 - 14 = 6; with valueB 25 it gives "0"
			// instead of a negative number.
			return "" + Math.max(0l, 2 * valueA - valueB);
		} else {
			return "0";
		}
	}
}
