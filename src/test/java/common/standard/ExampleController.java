/*
 * Exposes one endpoint for each validation path the parent handler covers: method-parameter
 * constraints, a JSON request body and multipart form binding. Each endpoint echoes its inputs on
 * success.
 */
package common.standard;

import common.standard.exception.controller.DefaultControllerValidationExceptionHandle;

import javax.validation.Valid;
import javax.validation.constraints.Max;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 라이브러리의 각 기능에 닿는 예제 컨트롤러입니다.
 */
@RestController
@Validated
public class ExampleController extends DefaultControllerValidationExceptionHandle {

    @GetMapping("/search")
    public String search(@RequestParam @Size(max = 5) final String name, @RequestParam @Max(10) final int page) {
        return name + ":" + page;
    }

    @PostMapping("/members")
    public String save(@Valid @RequestBody final Member member) {
        return member.getName();
    }

    @PostMapping("/uploads")
    public String upload(@Valid final UploadForm form) {
        return form.getTitle() + ":" + form.getCount() + ":" + form.getFile().getSize();
    }

    @Getter
    @Setter
    public static class Member {
        @NotBlank
        private String name;
        @Max(150)
        private int age;
    }

    @Getter
    @Setter
    public static class UploadForm {
        @NotBlank
        private String title;
        @Max(10)
        private Integer count;
        @NotNull
        private MultipartFile file;
    }
}
