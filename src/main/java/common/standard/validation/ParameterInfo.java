/*
 * Mutable pair of a method name and a field name, made by splitting a constraint violation's
 * property path in RequestParamValidationExceptionHandler.getParameterInfo.
 */
package common.standard.validation;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class ParameterInfo {
    private String methodName;
    @Setter
    private String fieldName;

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }
    public String getMethodName() {
        return methodName;
    }
    public String getFieldName() {
        return fieldName;
    }

}
