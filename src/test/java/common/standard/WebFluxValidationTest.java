/*
 * Checks the same multipart binding case under WebFlux, using a controller bound directly to
 * WebTestClient without any application context. The controller inherits the shared validation
 * handling, so the error body's shape can be compared with the servlet case.
 */
package common.standard;

import common.standard.exception.controller.DefaultControllerValidationExceptionHandle;

import javax.validation.Valid;

import org.junit.jupiter.api.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.client.MultipartBodyBuilder;
import org.springframework.test.web.reactive.server.WebTestClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.reactive.function.BodyInserters;

class WebFluxValidationTest {

    // 스테레오타입이 없어 예제 앱의 컴포넌트 스캔에 잡히지 않습니다.
    @RequestMapping
    static class FluxController extends DefaultControllerValidationExceptionHandle {
        @PostMapping("/uploads")
        public String upload(@Valid final ExampleController.UploadForm form) {
            return form.getTitle();
        }
    }

    @Test
    void filePartInNumberFieldIsNotSerialized() {
        final MultipartBodyBuilder body = new MultipartBodyBuilder();
        body.part("title", "doc");
        // Setting a filename turns count into a file part, which cannot convert to Integer.
        body.part("count", new ByteArrayResource(new byte[10])).filename("data.bin");
        // bindToController registers only this controller, along with the exception handler
        // methods it inherits.
        WebTestClient.bindToController(new FluxController()).build()
                .post().uri("/uploads")
                .body(BodyInserters.fromMultipartData(body.build()))
                .exchange()
                .expectStatus().isBadRequest()
                .expectBody()
                .jsonPath("$[?(@.field == 'count')].rejectedValue").isEqualTo("Multipart Data - Not Serialized");
    }
}
