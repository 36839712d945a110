/*
 * Holds the bare name of one PEM file, with no directory path.
 */
package com.evvetor.qingchat.common.constants;

public interface CertificateConstants {

    String pemFileName = "214973295760091.pem";

}
