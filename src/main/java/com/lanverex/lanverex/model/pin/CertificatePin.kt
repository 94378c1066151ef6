/*
 * Holds a hostname paired with a certificate hash string.
 */
package com.lanverex.lanverex.model.pin

class CertificatePin(val hostname: String, val hash: String)
