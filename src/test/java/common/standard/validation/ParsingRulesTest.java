/*
 * Unit-tests two parsing rules without Spring: reading sizes from an upload-limit message, and
 * splitting a validation property path.
 */
package common.standard.validation;

import static org.assertj.core.api.Assertions.assertThat;

import common.standard.exception.MultipartSizeLimitException.MultipartSizeLimitExceededDetail;

import org.junit.jupiter.api.Test;

class ParsingRulesTest {

    @Test
    void unmatchedUploadMessageGivesMinusOne() {
        // This message does not match the pattern the detail parser expects, so both sizes fall
        // back to -1.
        final MultipartSizeLimitExceededDetail detail = new MultipartSizeLimitExceededDetail("The field file exceeds its maximum permitted size of 1048576 bytes.");
        assertThat(detail.getUploadFileSize()).isEqualTo(-1);
        assertThat(detail.getMaxAllowFileSize()).isEqualTo(-1);
    }

    @Test
    void propertyPathSplitsOnLastDot() {
        // "save.member.name" splits at its last dot (index 11) into method name "save.member" and
        // field name "name".
        final ParameterInfo info = new RequestParamValidationExceptionHandler().getParameterInfo("save.member.name");
        assertThat(info.getMethodName()).isEqualTo("save.member");
        assertThat(info.getFieldName()).isEqualTo("name");

        // With no dot, the method name is empty and the whole path becomes the field name.
        final ParameterInfo noDot = new RequestParamValidationExceptionHandler().getParameterInfo("name");
        assertThat(noDot.getMethodName()).isEmpty();
        assertThat(noDot.getFieldName()).isEqualTo("name");
    }
}
