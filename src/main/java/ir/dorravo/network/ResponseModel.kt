package ir.dorravo.network

import ir.dorravo.utils.Time

/**
 * The engagement endpoint's answer: the user's id and the server's time.
 */
internal class ResponseModel(val userId: String?, val timestamp: Time)
