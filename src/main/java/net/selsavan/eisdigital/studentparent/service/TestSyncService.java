/*
 * Moves the one online test kept on the device between downloaded data, the local tables and the
 * finish data sent back. saveTestData clears the tables, then writes test, config, result,
 * questions and question results through the DAOs built in the constructor. getFinishTestDto reads
 * the newest result row and every question result row into a FinishTestDto. deleteTestData clears
 * the tables through MasterService. All of these work on the same tables, so a saved test is read
 * back unchanged only until the next save or delete.
 */
package net.selsavan.eisdigital.studentparent.service;

import android.content.Context;

import com.selsavan.mobile.domain.FinishTestDto;
import com.selsavan.mobile.domain.TestQuestionDataRest;
import com.selsavan.onlinetest.hib.Otquestion;
import com.selsavan.onlinetest.hib.Ottestquestionresult;
import com.selsavan.onlinetest.hib.Ottestresult;

import java.util.List;

import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.studentparent.dao.OtQuestionDao;
import net.selsavan.eisdigital.studentparent.dao.OttestConfigDao;
import net.selsavan.eisdigital.studentparent.dao.OttestDao;
import net.selsavan.eisdigital.studentparent.dao.OttestQuestionResultDao;
import net.selsavan.eisdigital.studentparent.dao.OttestResultDao;

/**
 * Moves the one test kept on the device between the server and the local tables: stores a
 * downloaded test, builds the finish data from the answers, and deletes it after submitting.
 */
public class TestSyncService extends BaseService {

    private OttestDao ottestDao;
    private OttestConfigDao ottestConfigDao;
    private OtQuestionDao otQuestionDao;
    private OttestResultDao ottestResultDao;
    private OttestQuestionResultDao ottestQuestionResultDao;
    private MasterService masterService;

    public TestSyncService(Context context) {
        super(context);
        ottestDao = new OttestDao(context);
        ottestConfigDao = new OttestConfigDao(context);
        otQuestionDao = new OtQuestionDao(context);
        ottestResultDao = new OttestResultDao(context);
        ottestQuestionResultDao = new OttestQuestionResultDao(context);
        masterService = new MasterService(context);
    }

    /**
     * Replaces whatever test was stored with the downloaded one.
     */
    public void saveTestData(TestQuestionDataRest data) {
        // Clearing first keeps ids from an earlier test from clashing on insert. It also leaves
        // the tables holding only this test, which getFinishTestDto relies on.
        deleteTestData();
        ottestDao.save(data.getOttest());
        ottestConfigDao.save(data.getOttestConfig());
        ottestResultDao.save(data.getOttestResult());
        // Each question and each question result is inserted in list order; an empty list writes
        // no rows.
        for (Otquestion otquestion : data.getOtquestions()) {
            otQuestionDao.save(otquestion);
        }
        for (Ottestquestionresult result : data.getOttestQuestionResults()) {
            ottestQuestionResultDao.save(result);
        }
    }

    /**
     * Null when no test is stored.
     */
    public FinishTestDto getFinishTestDto() {
        List<Ottestresult> results = ottestResultDao.findAll();
        if (results.isEmpty()) {
            return null;
        }
        FinishTestDto finishTestDto = new FinishTestDto();
        // findAll returns rows in rowid order, so this is the most recently inserted result; with
        // one stored test it is that test's only row.
        finishTestDto.setOttestResult(results.get(results.size() - 1));
        // Every question result row is taken without filtering by result id, which matches only
        // because the tables hold a single test.
        finishTestDto.setOttestQuestionResults(ottestQuestionResultDao.findAll());
        return finishTestDto;
    }

    public void deleteTestData() {
        // Delegated to MasterService's truncateOnlineTestRelatedTables, so which tables are
        // cleared is decided there.
        masterService.truncateOnlineTestRelatedTables();
    }
}
