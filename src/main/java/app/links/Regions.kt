package app.links

object Regions {
    /**
     * ISO 3166-1 alpha-2 codes, lower-case: the EU and EEA states, the United Kingdom and
     * Switzerland.
     */
    val europeanCountryCodes = setOf(
        "at", "be", "bg", "ch", "cy", "cz", "de", "dk", "ee", "es", "fi", "fr", "gb", "gr", "hr", "hu",
        "ie", "is", "it", "li", "lt", "lu", "lv", "mt", "nl", "no", "pl", "pt", "ro", "se", "si", "sk"
    )
}
