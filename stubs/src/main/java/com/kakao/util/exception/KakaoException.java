// Stand-in for KakaoException (Kakao SDK; not served here): a failed Kakao session open.
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {
}
