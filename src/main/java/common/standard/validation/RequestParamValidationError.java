/*
 * One entry of the 400 body that RequestParamValidationExceptionHandler builds for each constraint
 * violation; that handler always sets bindingFailure to false and code to "InvalidRequestParam".
 */
package common.standard.validation;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@ToString
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class RequestParamValidationError {
    private String defaultMessage;

    private String objectName;

    private String field;

    private Object rejectedValue;

    private boolean bindingFailure;

    private String code;

}
