/*
 * Plain event pairing a component index with the dataset entry tapped in it. Both public fields
 * are stored exactly as passed, nulls included, and can be changed later.
 */
package app.model;

import com.example.chaoyun.module.home.vo.HomeCustomVo;

/**
 * Event: a dataset entry of the home page component at index was tapped.
 */
public class DatasetWrapper {

    public int index;
    public HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO.DatasetDTO dataset;

    public DatasetWrapper(int index, HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO.DatasetDTO dataset) {
        this.index = index;
        this.dataset = dataset;
    }
}
