/*
 * Builds a string of the requested length, drawing each character with java.util.Random from a
 * fixed alphabet.
 */
package app.info

import java.util.Random

object RandomStringGenerator {
    fun generateRandomString(stringLength: Int): String {
        val chars = "abcdefghijklmnopqrstuvxyz0123456789"
        var randomString = ""
        val rand = Random()
        // A zero or negative length leaves the range empty and returns an empty string.
        for (i in 1..stringLength) {
            val randNum = rand.nextInt(chars.length)
            randomString += chars[randNum]
        }
        return randomString
    }
}
