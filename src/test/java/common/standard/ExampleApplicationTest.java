/*
 * Starts the example app on a random port and sends real HTTP requests through TestRestTemplate.
 * It checks the JSON bodies the inherited validation handling returns for four cases: request
 * parameter violations, a missing parameter, an invalid JSON body, and multipart binding errors
 * and size limits.
 */
package common.standard;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import com.fasterxml.jackson.databind.JsonNode;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExampleApplicationTest {

    @Autowired
    private TestRestTemplate rest;

    @Test
    void requestParamViolationGivesErrorList() {
        // page=11 breaks @Max(10) on search, so the error lists the method name as objectName, the
        // parameter as field and the raw number as rejectedValue.
        final ResponseEntity<JsonNode> response = rest.getForEntity("/search?name=kim&page=11", JsonNode.class);
        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
        // The body is expected to be a JSON array of errors, so the first element is read.
        final JsonNode error = response.getBody().get(0);
        assertThat(error.get("objectName").asText()).isEqualTo("search");
        assertThat(error.get("field").asText()).isEqualTo("page");
        assertThat(error.get("rejectedValue").asInt()).isEqualTo(11);
        assertThat(error.get("code").asText()).isEqualTo("InvalidRequestParam");
    }

    @Test
    void missingRequestParamKeepsParentHandling() {
        // Leaving out the required name parameter fails before validation runs, and the test
        // expects a plain 400 status.
        assertThat(rest.getForEntity("/search?page=1", String.class).getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
    }

    @Test
    void invalidRequestBodyGivesFieldErrors() {
        // A new Member has a null name, which breaks @NotBlank, and age 0, which passes @Max(150),
        // so exactly the name error is expected first.
        final ResponseEntity<JsonNode> response = rest.postForEntity("/members", new ExampleController.Member(), JsonNode.class);
        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
        assertThat(response.getBody().get(0).get("field").asText()).isEqualTo("name");
        assertThat(response.getBody().get(0).get("code").asText()).isEqualTo("NotBlank");
    }

    @Test
    void fileInNumberFieldIsNotSerialized() {
        final MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("title", "doc");
        // A file part bound to the Integer count field fails type conversion. The rejected value
        // is a multipart object, so the response carries placeholder text instead of the object.
        form.add("count", file(10));
        form.add("file", file(10));
        final ResponseEntity<JsonNode> response = rest.postForEntity("/uploads", form, JsonNode.class);
        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
        final JsonNode error = response.getBody().get(0);
        assertThat(error.get("field").asText()).isEqualTo("count");
        assertThat(error.get("rejectedValue").asText()).isEqualTo("Multipart Data - Not Serialized");
    }

    @Test
    void uploadOverLimitGivesSizes() {
        final MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("title", "doc");
        // 1,500,000 bytes is over the expected limit of 1,048,576 bytes (1024 × 1024).
        form.add("file", file(1_500_000));
        final ResponseEntity<JsonNode> response = rest.postForEntity("/uploads", form, JsonNode.class);
        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
        final JsonNode body = response.getBody();
        assertThat(body.get("status").asInt()).isEqualTo(400);
        assertThat(body.get("path").asText()).isEqualTo("/uploads");
        assertThat(body.get("message").asText()).isEqualTo("업로드 된 파일 크기는 1 MB 입니다. 허용 되는 파일 크기는 1 MB 이하 입니다.");
        // Both sizes show as 1 MB in the message, so the exact numbers are checked here. The
        // reported upload size exceeds the raw byte count, so only a lower bound is asserted.
        assertThat(body.get("detail").get("uploadFileSize").asInt()).isGreaterThan(1_500_000);
        assertThat(body.get("detail").get("maxAllowFileSize").asInt()).isEqualTo(1_048_576);
    }

    /**
     * Overriding getFilename makes the form converter send the bytes as a file part. Without a
     * filename, the part would not be sent as a file.
     */
    private static ByteArrayResource file(final int size) {
        return new ByteArrayResource(new byte[size]) {
            @Override
            public String getFilename() {
                return "data.bin";
            }
        };
    }
}
