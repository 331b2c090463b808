/*
 * Controller advice that answers a ConstraintViolationException with a 400 and a list of
 * RequestParamValidationError entries, one per violation. getParameterInfo splits each violation's
 * property path into a method name, stored as objectName, and a field name, stored as field.
 */
package common.standard.validation;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import lombok.extern.slf4j.Slf4j;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

@RestControllerAdvice
@Slf4j
public class RequestParamValidationExceptionHandler extends ResponseEntityExceptionHandler {

    @ExceptionHandler(ConstraintViolationException.class)
    protected ResponseEntity<?> handleConstraintViolationException(final ConstraintViolationException exception) {
        final Set<ConstraintViolation<?>> constraintViolations = exception.getConstraintViolations();
        log.debug("[ConstraintViolation List = {}", constraintViolations);
        // Sized to the violation count. Entries follow the set's iteration order, and an empty set
        // gives an empty list with the same 400 status.
        final List<RequestParamValidationError> errors = new ArrayList<>(constraintViolations.size());

        for (ConstraintViolation<?> constraintViolation : constraintViolations) {
            // A nested path such as "save.arg0.name" splits at its last dot, giving method
            // "save.arg0" and field "name".
            final ParameterInfo parameterInfo = getParameterInfo(constraintViolation.getPropertyPath().toString());
            errors.add(RequestParamValidationError.builder()
                    .defaultMessage(constraintViolation.getMessage())
                    .objectName(parameterInfo.getMethodName())
                    .field(parameterInfo.getFieldName())
                    .rejectedValue(constraintViolation.getInvalidValue())
                    .bindingFailure(false)
                    .code("InvalidRequestParam")
                    .build()
            );
        }
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(errors);
    }

    
    /**
     * Splits a property path on its last dot; for example "save.arg0" gives method "save" and
     * field "arg0". A path with no dot gives an empty method name and the whole path as field.
     */
    ParameterInfo getParameterInfo(final String propertyPath) {
        final int lastIndex = propertyPath.lastIndexOf(".");
        return ParameterInfo.builder()
                .methodName(propertyPath.substring(0, Math.max(lastIndex, 0)))
                .fieldName(propertyPath.substring(lastIndex + 1))
                .build();
    }
}
