// Stand-in for Kakao's ErrorResult (Kakao SDK; not served here): the error a Kakao request reports.
package com.kakao.auth;

/**
 * Empty here, with no error code or message.
 */
public class ErrorResult {
}
