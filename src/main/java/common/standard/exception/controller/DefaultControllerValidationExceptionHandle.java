/*
 * Exception handler methods that turn binding and upload-size failures into 400 responses. The
 * three processValidationError overloads share one path: they take the binding result's errors,
 * pass them through refineErrors and return the resulting list as the body. The upload handler
 * instead wraps the MaxUploadSizeExceededException in a MultipartSizeLimitException, which is only
 * built and never thrown, and returns its toResponse result.
 */
package common.standard.exception.controller;

import common.standard.exception.MultipartSizeLimitException;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.codec.multipart.FilePart;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.support.WebExchangeBindException;
import org.springframework.web.multipart.MaxUploadSizeExceededException;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
public class DefaultControllerValidationExceptionHandle {


    @ExceptionHandler(WebExchangeBindException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ResponseEntity<List<ObjectError>> processValidationError(WebExchangeBindException exception) {
        // The list keeps the binding result's order and size; only entries whose rejected value is
        // an uploaded file are swapped.
        final List<ObjectError> allErrors = refineErrors(exception.getBindingResult().getAllErrors());
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(allErrors);
    }


    @ExceptionHandler(MethodArgumentNotValidException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ResponseEntity<List<ObjectError>> processValidationError(MethodArgumentNotValidException exception) {
        final List<ObjectError> allErrors = refineErrors(exception.getBindingResult().getAllErrors());
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(allErrors);
    }

    @ExceptionHandler(BindException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ResponseEntity<List<ObjectError>> processValidationError(BindException exception) {
        final List<ObjectError> allErrors = refineErrors(exception.getBindingResult().getAllErrors());
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(allErrors);
    }

    // 업로드 사이즈 제한 예외처리 핸들러
    @ExceptionHandler(value = MaxUploadSizeExceededException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ResponseEntity<MultipartSizeLimitException.MultipartSizeLimitErrorResponse> processMaxUploadSizeLimitError(MaxUploadSizeExceededException exception, HttpServletRequest request) {
        // The wrapper parses both sizes from the original exception's message, and the request
        // supplies the servlet path for the body.
        final MultipartSizeLimitException customException = new MultipartSizeLimitException(exception);
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(customException.toResponse(request));
    }

    /**
     * <h3>바인드 실패 에러 중 멀티파트 데이터에 대한 처리</h3>
     * <p>
     *     거부된 값이 FilePart 또는 MultipartFile 인 필드 에러를 CustomViolationFieldError 로 변환합니다. <br>
     *     그 외의 에러는 그대로 반환합니다.
     * </p>
     * @param errors List<ObjectError>
     * @return List<ObjectError>
     */
    private List<ObjectError> refineErrors(final List<ObjectError> errors) {
        // Each error maps to exactly one output element, so an empty input yields an empty list.
        return errors.stream()
                .map(error -> {
                    try {
                        // An ObjectError that is not a FieldError, such as an object-level error,
                        // fails this cast. The catch below logs the ClassCastException message at
                        // warn level, and the error is kept as it was.
                        final FieldError fieldError = (FieldError) error;
                        final Object rejectedValue = fieldError.getRejectedValue();
                        // FilePart and MultipartFile are both checked, and either one is replaced
                        // through CustomViolationFieldError.of with the same fixed text.
                        if (rejectedValue instanceof FilePart) {
                            return CustomViolationFieldError.of(fieldError, "Multipart Data - Not Serialized");
                        } else if (rejectedValue instanceof MultipartFile) {
                            return CustomViolationFieldError.of(fieldError, "Multipart Data - Not Serialized");
                        }
                        // Field errors with any other rejected value, including null, pass through
                        // unchanged.
                        return error;
                    }
                    catch (Exception e) {
                        // FieldError 형식 변환 불가능시.
                        log.warn(e.getMessage());
                    }
                    // Reached only when the cast or the checks threw.
                    return error;
                })
                .collect(Collectors.toList());
    }
}
