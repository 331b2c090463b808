/*
 * Builds a Spring FieldError that keeps the object name, field, binding-failure flag, codes,
 * arguments and default message of an existing error but reports a different rejected value. The
 * private constructor makes of the only way to create one.
 */
package common.standard.exception.controller;

import org.springframework.validation.FieldError;

/**
 * 거부된 값만 바꾼 FieldError 입니다. 나머지 정보는 원래 에러의 것을 그대로 가집니다.
 */
public class CustomViolationFieldError extends FieldError {

    private CustomViolationFieldError(final FieldError fieldError, final Object rejectedValue) {
        super(fieldError.getObjectName(), fieldError.getField(), rejectedValue, fieldError.isBindingFailure(),
                fieldError.getCodes(), fieldError.getArguments(), fieldError.getDefaultMessage());
    }

    public static CustomViolationFieldError of(final FieldError fieldError, final Object rejectedValue) {
        return new CustomViolationFieldError(fieldError, rejectedValue);
    }
}
