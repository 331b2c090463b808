/*
 * Turns a MaxUploadSizeExceededException into a 400 error with a readable message and a structured
 * body. The constructor parses the wrapped exception's message twice: once in createErrorMessage
 * for the text handed to super, and once for the stored detail. Both parses read the same two byte
 * counts. toResponse then assembles a MultipartSizeLimitErrorResponse from that message, the
 * detail, the request's servlet path and the status read from the runtime class's ResponseStatus
 * annotation.
 */
package common.standard.exception;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import org.apache.commons.io.FileUtils;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.multipart.MaxUploadSizeExceededException;

@ResponseStatus(code = HttpStatus.BAD_REQUEST)
public class MultipartSizeLimitException extends RuntimeException {

    private final MultipartSizeLimitExceededDetail detail;

    public MultipartSizeLimitException(MaxUploadSizeExceededException exception) {
        // createErrorMessage has to be static because super must run before any field, including
        // detail, can be set.
        super(createErrorMessage(exception));
        this.detail = new MultipartSizeLimitExceededDetail(exception.getMessage());
    }

    private static String createErrorMessage(MaxUploadSizeExceededException exception) {
        final MultipartSizeLimitExceededDetail exceededDetail = new MultipartSizeLimitExceededDetail(exception.getMessage());
        // Renders each byte count for display, for example 2097152 as "2 MB". A count that failed
        // to parse arrives here as -1.
        final String humanReadableUploadFileByte = FileUtils.byteCountToDisplaySize(exceededDetail.getUploadFileSize());
        final String humanReadableLimitByte = FileUtils.byteCountToDisplaySize(exceededDetail.getMaxAllowFileSize());
        return String.format("업로드 된 파일 크기는 %s 입니다. 허용 되는 파일 크기는 %s 이하 입니다." , humanReadableUploadFileByte, humanReadableLimitByte);
    }

    public MultipartSizeLimitErrorResponse toResponse(final HttpServletRequest request) {
        // The status comes from the ResponseStatus annotation, here BAD_REQUEST, so the body gets
        // status 400 and the reason phrase "Bad Request".
        final HttpStatus httpStatus = getClass().getAnnotation(ResponseStatus.class).code();
        return MultipartSizeLimitErrorResponse.builder()
            .timestamp(System.currentTimeMillis())
            .status(httpStatus.value())
            .error(httpStatus.getReasonPhrase())
            .message(getMessage())
            .path(request.getServletPath())
            .detail(getDetail())
            .build();
    }

    public MultipartSizeLimitExceededDetail getDetail() {
        return detail;
    }

    @Getter
    public static final class MultipartSizeLimitExceededDetail {
        /**
         * Holds -1 when the size is not found in the message.
         */
        private final long uploadFileSize;
        /**
         * Also -1 when its number is not found.
         */
        private final long maxAllowFileSize;

        public MultipartSizeLimitExceededDetail(String exceptionMessage) {
            this.uploadFileSize = extractUploadFileSize(exceptionMessage);
            this.maxAllowFileSize = extractMaxAllowFileSize(exceptionMessage);
        }

        private long extractUploadFileSize(final String message) {
            // Captures the digits in, for example, "because its size (2048)". A sign or a digit
            // separator inside the parentheses makes the pattern miss, which leaves -1.
            final Pattern pattern = Pattern.compile("because its size \\(([0-9]+)\\)");
            return extractValue(message, pattern);
        }

        private long extractMaxAllowFileSize(final String message) {
            final Pattern pattern = Pattern.compile("exceeds the configured maximum \\(([0-9]+)\\)");
            return extractValue(message, pattern);
        }

        /**
         * Never throws: a null message, no match or a number beyond the long range all yield -1.
         */
        private long extractValue(final String message, final Pattern pattern) {
            long result = -1;
            try {
                final Matcher matcher = pattern.matcher(message);
                // find looks for the first match anywhere in the message rather than requiring the
                // whole message to match, so any text around the phrase is ignored.
                if (matcher.find()) {
                    result = Long.parseLong(matcher.group(1));
                }
            } catch (Exception ignored) {
            }
            return result;
        }
    }

    @Getter
    @NoArgsConstructor
    @AllArgsConstructor
    @Builder
    public static class MultipartSizeLimitErrorResponse {
        /**
         * Milliseconds since the epoch at the moment toResponse ran.
         */
        private long timestamp;
        private int status;
        private String error;
        private String message;
        private String path;
        private MultipartSizeLimitExceededDetail detail;
    }
}
