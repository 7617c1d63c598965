/*
 * Returns the default locale's language code if it is supported, otherwise "en".
 */
package app.helpers

object LanguageHelper {

    @JvmStatic
    fun getLanguageCode(): String {
        val lang: java.util.Locale = java.util.Locale.getDefault()
        var languageCode: String = lang.language
        val languages = arrayOf("en", "nl")
        // Sort the supported codes (required by the binary search).
        java.util.Arrays.sort(languages)
        // A code that isn't found gives a negative index, so "de" becomes "en".
        if (java.util.Arrays.binarySearch(languages, languageCode) < 0) {
            languageCode = "en"
        }
        return languageCode
    }
}
