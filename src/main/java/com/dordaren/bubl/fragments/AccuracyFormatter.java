/*
 * Formats valueB as a percentage of valueA with at most one decimal. It falls back to a fixed zero
 * string when valueA is missing or not positive.
 */
package com.dordaren.bubl.fragments;

import com.dordaren.bubl.views.StatsTextPreparator;

import java.text.DecimalFormat;

class AccuracyFormatter implements StatsTextPreparator {
	final ScoresFragment outer;
	
	AccuracyFormatter(ScoresFragment SR_Scores) {
		this.outer = SR_Scores;
	}

	@Override
	public String prepareText(Long valueA, Long valueB, Long valueC) {
		if ((valueA != null) && (valueA > 0)) {
            DecimalFormat accuracyFormat = new DecimalFormat("#.#");
            // With valueA 8 and valueB 3 this gives 300 / 8 = 37.5, shown as "37.5%". The "#.#"
            // pattern drops a zero fraction, so 50.0 prints as "50%", while the fallback reads
            // "0.0%".
            double accuracyValue = (((double) valueB) * 100) / valueA;
            return accuracyFormat.format(accuracyValue) + "%";
        } else {
            return "0.0%";
        }
	}
	
}
